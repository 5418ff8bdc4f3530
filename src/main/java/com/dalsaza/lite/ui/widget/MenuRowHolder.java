package com.dalsaza.lite.ui.widget;

import android.util.TypedValue;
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
        super(new TextView(parent.getContext()));
        this.menuFragment = menuFragment;
        TextView text = (TextView) itemView;
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(0xFF000000);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onBind(int[] row) {
        int unread = row[1] == R.id.menu_messages ? MenuCountersState.getUnreadDialogsCount() : 0;
        ((TextView) itemView).setText(unread > 0 ? getString(row[0]) + " · " + unread : getString(row[0]));
    }

    @Override
    public void onClick() {
        MenuFragment.onItemClick(menuFragment, getItem()[1]);
    }
}
