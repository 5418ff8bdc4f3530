/*
 * Runs through post from the MenuListView constructor, so the listener is set on the list after
 * construction. A ViewGroup holds one hierarchy listener, so this replaces any earlier one.
 */
package com.dalsaza.lite.ui.widget;

/** Once the menu is attached, relays every row added to its list to updateLayout(). */
class MenuListView$WatchRows implements Runnable {
    final MenuListView menuListView;

    MenuListView$WatchRows(MenuListView menuListView) {
        this.menuListView = menuListView;
    }

    @Override
    public void run() {
        menuListView.list.setOnHierarchyChangeListener(new MenuListView$RowAddedListener(this));
    }
}
