package com.dalsaza.lite.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import me.grishka.appkit.utils.V;

class MenuListView$9
  extends RecyclerView.OnScrollListener
{
  final MenuListView menuListView;
  
  MenuListView$9(MenuListView paramMenuListView)
  {
    menuListView = paramMenuListView;
  }
  
  // fades the header background in over the first 20dp of scrolling
  public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2)
  {
    // Whenever findFirstVisibleItemPosition() returns anything other than 0, the header stays fully opaque.
    if (((LinearLayoutManager)paramRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)
    {
      paramInt2 = menuListView.list.getChildAt(0).getTop();
      if (paramInt2 < 0) {
        // Alpha grows with the distance scrolled past the top. Example: a top of minus half of
        // V.a(20) gives 127.
        paramInt1 = (int)(Math.min(1.0F, (float)-paramInt2 / V.a(20.0F)) * 255.0F);
      } else {
        paramInt1 = 0;
      }
    }
    else
    {
      paramInt1 = 255;
    }
    menuListView.headerView.getBackground().setAlpha(paramInt1);
  }
}
