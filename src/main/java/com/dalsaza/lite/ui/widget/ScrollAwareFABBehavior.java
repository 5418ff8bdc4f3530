package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior
  extends FloatingActionButton.Behavior
{
  public ScrollAwareFABBehavior() {}
  
  public ScrollAwareFABBehavior(Context paramContext, AttributeSet paramAttributeSet) {}
  
  // hides the button while scrolling down and brings it back when scrolling up
  @Override
  public void onNestedScroll(CoordinatorLayout paramCoordinatorLayout, FloatingActionButton paramFloatingActionButton, View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // paramInt2 is the vertical distance consumed. Positive hides the button and negative shows
    // it.
    super.onNestedScroll(paramCoordinatorLayout, paramFloatingActionButton, paramView, paramInt1, paramInt2, paramInt3, paramInt4);
    if ((paramInt2 > 0) && (paramFloatingActionButton.getVisibility() == 0)) {
      paramFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener()
      {
        public void onHidden(FloatingActionButton paramAnonymousFloatingActionButton)
        {
          // INVISIBLE rather than GONE, and the show branch fires for anything not VISIBLE.
          paramAnonymousFloatingActionButton.setVisibility(4);
        }
      });
    } else if ((paramInt2 < 0) && (paramFloatingActionButton.getVisibility() != 0)) {
      paramFloatingActionButton.show();
    }
  }
  
  @Override
  public boolean onStartNestedScroll(CoordinatorLayout paramCoordinatorLayout, FloatingActionButton paramFloatingActionButton, View paramView1, View paramView2, int paramInt)
  {
    boolean bool = true;
    // Vertical nested scrolls, axis 2, are always accepted. Other axes defer to the base behavior.
    if ((paramInt != 2) && (!super.onStartNestedScroll(paramCoordinatorLayout, paramFloatingActionButton, paramView1, paramView2, paramInt))) {
      bool = false;
    }
    return bool;
  }
}
