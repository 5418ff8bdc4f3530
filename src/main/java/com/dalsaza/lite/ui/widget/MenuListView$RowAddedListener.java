/*
 * Hooks row additions in the side menu's list back to the menu view. MenuListView$WatchRows sets
 * it on the list, and each new row view leads to MenuListView.updateLayout, which resizes the
 * header and rebinds the profile row.
 */
package com.dalsaza.lite.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.utils.L;

class MenuListView$RowAddedListener
  implements ViewGroup.OnHierarchyChangeListener
{
  final MenuListView$WatchRows owner;
  
  MenuListView$RowAddedListener(MenuListView$WatchRows owner)
  {
    this.owner = owner;
  }
  
  /**
   * Every added child is logged and triggers a relayout of the menu. Removals are ignored.
   */
  public void onChildViewAdded(View parent, View child)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("onChildViewAdded ");
    localStringBuilder.append(child);
    L.e("vk", localStringBuilder.toString());
    owner.menuListView.updateLayout();
  }
  
  public void onChildViewRemoved(View parent, View child) {}
}
