package com.dalsaza.lite.ui.refreshlayout;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SwipeRefreshLayout$6
  extends Animation
{
  final SwipeRefreshLayout swipeLayout;
  
  SwipeRefreshLayout$6(SwipeRefreshLayout paramSwipeRefreshLayout)
  {
    swipeLayout = paramSwipeRefreshLayout;
  }
  
  public void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    int i;
    // The target top is the spinner final offset, measured from the bottom edge or shifted by the
    // original offset.
    if (!SwipeRefreshLayout.isUsingCustomStart(swipeLayout))
    {
      if (swipeLayout.isFromBottom()) {
        i = swipeLayout.getMeasuredHeight() - (int)SwipeRefreshLayout.getSpinnerFinalOffset(swipeLayout);
      } else {
        i = (int)(SwipeRefreshLayout.getSpinnerFinalOffset(swipeLayout) - Math.abs(SwipeRefreshLayout.getOriginalOffsetTop(swipeLayout)));
      }
    }
    else {
      i = (int)SwipeRefreshLayout.getSpinnerFinalOffset(swipeLayout);
    }
    // The offset is relative to the current top. Example: from 0, target 100, time 0.5, top 30
    // gives 20.
    int k = swipeLayout.from;
    int m = SwipeRefreshLayout.getCircleView(swipeLayout).getTop();
    int j = (int)((i - swipeLayout.from) * paramFloat);
    SwipeRefreshLayout.setTargetOffsetTopAndBottom(swipeLayout, k + j - m, false);
    // The arrow shrinks from full size at the start to zero at the end.
    SwipeRefreshLayout.getProgress(swipeLayout).setArrowScale(1.0F - paramFloat);
  }
}
