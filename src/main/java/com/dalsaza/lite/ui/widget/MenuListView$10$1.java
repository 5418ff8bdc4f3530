package com.dalsaza.lite.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.utils.L;

class MenuListView$10$1
  implements ViewGroup.OnHierarchyChangeListener
{
  final MenuListView$10 owner;
  
  MenuListView$10$1(MenuListView$10 paramOwner)
  {
    owner = paramOwner;
  }
  
  /**
   * Every added child is logged and triggers a relayout of the menu. Removals are ignored.
   */
  public void onChildViewAdded(View paramView1, View paramView2)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onChildViewAdded ");
    localStringBuilder.append(paramView2);
    L.e(new Object[] { "vk", localStringBuilder.toString() });
    owner.menuListView.updateLayout();
  }
  
  public void onChildViewRemoved(View paramView1, View paramView2) {}
}
