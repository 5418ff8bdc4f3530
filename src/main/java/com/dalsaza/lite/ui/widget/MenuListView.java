/*
 * Builds the side menu as a frame holding a recycler list, with a header view over it whose height
 * follows the top window inset. Inset changes and rows added to the list both call updateLayout,
 * which resizes the header and rebinds the profile row. While the menu is attached, counter
 * changes redraw every row.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsaza.lite.MenuCountersState;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.menu.MenuFragment;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * The list of the side menu under a header that covers the status bar; the header turns opaque
 * as the list scrolls.
 */
public class MenuListView extends FrameLayout {
    final UsableRecyclerView list;
    final View headerView;
    final MenuFragment menuFragment;
    MenuListView$MenuItemHolder profileHolder;
    int topInset;
    private String name;
    private String status;
    private String photoUrl;

    public MenuListView(Context context, MenuFragment menuFragment) {
        super(context);
        this.menuFragment = menuFragment;
        setBackgroundColor(0xFFFFFFFF);
        list = new UsableRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Position 0 alone has type 0, the profile row; every other position is a menu row
                // of type 1.
                return position == 0 ? 0 : 1;
            }

            @Override
            public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 0 ? new MenuListView$MenuItemHolder(MenuListView.this, parent) : new MenuRowHolder(MenuListView.this.menuFragment, parent);
            }

            @Override
            public void onBindViewHolder(RecyclerHolder holder, int position) {
                // Menu rows are shifted one past the profile row: with five ROWS there are six
                // items, and position 3 binds ROWS[2]. The profile row is bound with null.
                holder.bind(position == 0 ? null : MenuFragment.ROWS[position - 1]);
            }

            @Override
            public int getItemCount() {
                return 1 + MenuFragment.ROWS.length;
            }
        });
        list.addOnScrollListener(new MenuListView$HeaderFader(this));
        // The list is added before the header, so the FrameLayout draws the header on top of it.
        addView(list);
        headerView = new View(context);
        headerView.setBackgroundColor(0xFF5181B8);
        // The header starts fully transparent and 0 high; its height is set later from the inset.
        headerView.getBackground().setAlpha(0);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        post(new MenuListView$WatchRows(this));
        // The insets are returned unconsumed, so they can still pass on to the list.
        setOnApplyWindowInsetsListener((v, insets) -> {
            topInset = insets.getSystemWindowInsetTop();
            updateLayout();
            return insets;
        });
    }

    /** Fits the header and the profile row's top to the status bar. */
    void updateLayout() {
        headerView.getLayoutParams().height = topInset;
        headerView.requestLayout();
        // profileHolder stays null until something assigns it, and the rebind is skipped until
        // then.
        if (profileHolder != null) {
            profileHolder.bind(null);
        }
    }

    /** The signed-in user the profile row shows. */
    public void setProfile(String name, String status, String photoUrl) {
        this.name = name;
        this.status = status;
        this.photoUrl = photoUrl;
        if (profileHolder != null) {
            profileHolder.bind(null);
        }
    }

    /**
     * Static readers of the profile fields for classes in this package; each is null until
     * setProfile sets it.
     */
    static String getName(MenuListView view) {
        return view.name;
    }

    static String getStatus(MenuListView view) {
        return view.status;
    }

    static String getPhotoUrl(MenuListView view) {
        return view.photoUrl;
    }

    /** The rows follow the counters while the menu is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MenuCountersState.setListener(() -> list.getAdapter().notifyDataSetChanged());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared on detach so that counter changes stop refreshing a list that is off the window.
        MenuCountersState.setListener(null);
        super.onDetachedFromWindow();
    }
}
