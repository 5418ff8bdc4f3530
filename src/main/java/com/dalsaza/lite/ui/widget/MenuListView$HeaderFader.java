/*
 * Scroll listener that sets the alpha of the menu's header background on every scroll event. The
 * alpha depends on how far the list's first child has moved above the top: 0 at or below the top,
 * rising with the distance, and 255 once the first visible position is no longer 0.
 */
package com.dalsaza.lite.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import me.grishka.appkit.utils.V;

class MenuListView$HeaderFader
  extends RecyclerView.OnScrollListener
{
  final MenuListView menuListView;
  
  MenuListView$HeaderFader(MenuListView paramMenuListView)
  {
    menuListView = paramMenuListView;
  }
  
  // fades the header background in over the first 20dp of scrolling
  public void onScrolled(RecyclerView paramRecyclerView, int dx, int dy)
  {
    int alpha;
    // Whenever findFirstVisibleItemPosition() returns anything other than 0, the header stays fully opaque.
    if (((LinearLayoutManager)paramRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)
    {
      // A negative top is the distance item 0 has scrolled above the list's top edge.
      int top = menuListView.list.getChildAt(0).getTop();
      if (top < 0) {
        // Alpha grows with the distance scrolled past the top. Example: a top of minus half of
        // V.a(20) gives 127.
        alpha = (int)(Math.min(1.0F, (float)-top / V.a(20.0F)) * 255.0F);
      } else {
        alpha = 0;
      }
    }
    else
    {
      alpha = 255;
    }
    // Set on every scroll event; the min at 1 keeps the value within 0 to 255.
    menuListView.headerView.getBackground().setAlpha(alpha);
  }
}
