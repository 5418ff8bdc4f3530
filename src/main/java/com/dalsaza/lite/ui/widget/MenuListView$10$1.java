package com.dalsaza.lite.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.utils.L;

class MenuListView$10$1
  implements ViewGroup.OnHierarchyChangeListener
{
  final MenuListView$10 owner;
  
  MenuListView$10$1(MenuListView$10 owner)
  {
    this.owner = owner;
  }
  
  /**
   * Every added child is logged and triggers a relayout of the menu. Removals are ignored.
   */
  public void onChildViewAdded(View parent, View child)
  {
    L.e("vk", "onChildViewAdded " + child);
    owner.menuListView.updateLayout();
  }
  
  public void onChildViewRemoved(View parent, View child) {}
}
