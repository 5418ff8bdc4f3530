/*
 * The animation that setRefreshing starts when refreshing ends, and that finishSpinner starts
 * after a short pull. It keeps no state besides the layout it moves.
 */
package com.dalsaza.lite.ui.refreshlayout;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SwipeRefreshLayout$ToStartAnimation
  extends Animation
{
  final SwipeRefreshLayout swipeLayout;
  
  SwipeRefreshLayout$ToStartAnimation(SwipeRefreshLayout swipeLayout)
  {
    this.swipeLayout = swipeLayout;
  }
  
  /**
   * Each animation frame passes its interpolated time straight to moveToStart, which does the
   * actual moving.
   */
  public void applyTransformation(float interpolatedTime, Transformation t)
  {
    SwipeRefreshLayout.moveToStart(swipeLayout, interpolatedTime);
  }
}
