/*
 * CoordinatorLayout behavior for a floating action button. It accepts nested scrolls on the
 * vertical axis and sets the button's visibility from the sign of dyConsumed on each scroll. A
 * dyConsumed of 0 changes nothing. Neither constructor stores anything.
 */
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
  
  public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {}
  
  // hides the button while scrolling down and brings it back when scrolling up
  @Override
  public void onNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
  {
    // dyConsumed is the vertical distance consumed. Positive hides the button and negative shows
    // it.
    super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    if ((dyConsumed > 0) && (child.getVisibility() == View.VISIBLE)) {
      // The listener marks the hidden button INVISIBLE; because it is then no longer VISIBLE, the
      // next upward scroll reaches show().
      child.hide(new FloatingActionButton.OnVisibilityChangedListener()
      {
        public void onHidden(FloatingActionButton fab)
        {
          fab.setVisibility(View.INVISIBLE);
        }
      });
    } else if ((dyConsumed < 0) && (child.getVisibility() != View.VISIBLE)) {
      child.show();
    }
  }
  
  @Override
  public boolean onStartNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View directTargetChild, View target, int axes)
  {
    // 2 is the vertical scroll-axis flag; any other axes are left to the superclass decision.
    return (axes == 2) || super.onStartNestedScroll(parent, child, directTargetChild, target, axes);
  }
}
