/*
 * A menu row's view is a single text view. Binding rebuilds its text from the row and the
 * counters, so MenuListView's notifyDataSetChanged keeps the count current.
 */
package com.dalsaza.lite.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MenuCountersState;
import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.menu.MenuFragment;

import me.grishka.appkit.views.UsableRecyclerView;

/** A row of the side menu for a top-level screen: its title (with the unread dialogs for Messages); a tap opens the screen. The item is {title string, row id}. */
class MenuRowHolder extends RecyclerHolder<int[]> implements UsableRecyclerView.Clickable {
    private final MenuFragment menuFragment;

    MenuRowHolder(MenuFragment menuFragment, ViewGroup parent) {
        // The casts to TextView here and in onBind need textRow to produce a TextView.
        super(textRow(parent));
        this.menuFragment = menuFragment;
        ((TextView) itemView).setTextColor(0xFF000000);
    }

    @Override
    protected void onBind(int[] row) {
        // Only the row whose id is menu_messages reads the counter. With 3 unread it shows the
        // title followed by " · 3", and with 0 it shows the title alone.
        int unread = row[1] == R.id.menu_messages ? MenuCountersState.getUnreadDialogsCount() : 0;
        ((TextView) itemView).setText(unread > 0 ? getString(row[0]) + " · " + unread : getString(row[0]));
    }

    @Override
    public void onClick() {
        MenuFragment.onItemClick(menuFragment, getItem()[1]);
    }
}
