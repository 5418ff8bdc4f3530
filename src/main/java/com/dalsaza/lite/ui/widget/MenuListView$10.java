package com.dalsaza.lite.ui.widget;

/** Once the menu is attached, relays every row added to its list to updateLayout(). */
class MenuListView$10 implements Runnable {
    final MenuListView menuListView;

    MenuListView$10(MenuListView menuListView) {
        this.menuListView = menuListView;
    }

    @Override
    public void run() {
        menuListView.list.setOnHierarchyChangeListener(new MenuListView$10$1(this));
    }
}
