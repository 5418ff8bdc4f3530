/*
 * Each frame moves the circle from the captured from toward the refresh place and shrinks the
 * arrow. The refresh place is computed afresh from the layout's settings through its static
 * accessors. SwipeRefreshLayout starts this animation in setRefreshing when refreshing turns on.
 */
package com.dalsaza.lite.ui.refreshlayout;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SwipeRefreshLayout$ToRefreshAnimation
  extends Animation
{
  final SwipeRefreshLayout swipeLayout;
  
  SwipeRefreshLayout$ToRefreshAnimation(SwipeRefreshLayout swipeLayout)
  {
    this.swipeLayout = swipeLayout;
  }
  
  public void applyTransformation(float interpolatedTime, Transformation t)
  {
    int target;
    // The target top is the spinner final offset, measured from the bottom edge or shifted by the
    // original offset.
    if (!SwipeRefreshLayout.isUsingCustomStart(swipeLayout))
    {
      if (swipeLayout.isFromBottom()) {
        // Example: a height of 1000 and a final offset of 64 give a target top of 936.
        target = swipeLayout.getMeasuredHeight() - (int)SwipeRefreshLayout.getSpinnerFinalOffset(swipeLayout);
      } else {
        // Example: a final offset of 64 and a rest top of -40 give 24.
        target = (int)(SwipeRefreshLayout.getSpinnerFinalOffset(swipeLayout) - Math.abs(SwipeRefreshLayout.getOriginalOffsetTop(swipeLayout)));
      }
    }
    else {
      // A custom start makes the final offset an absolute top.
      target = (int)SwipeRefreshLayout.getSpinnerFinalOffset(swipeLayout);
    }
    // The offset is relative to the current top. Example: from 0, target 100, time 0.5, top 30
    // gives 20.
    int from = swipeLayout.from;
    int top = SwipeRefreshLayout.getCircleView(swipeLayout).getTop();
    int offset = (int)((target - swipeLayout.from) * interpolatedTime);
    SwipeRefreshLayout.setTargetOffsetTopAndBottom(swipeLayout, from + offset - top, false);
    // The arrow shrinks from full size at the start to zero at the end.
    SwipeRefreshLayout.getProgress(swipeLayout).setArrowScale(1.0F - interpolatedTime);
  }
}
