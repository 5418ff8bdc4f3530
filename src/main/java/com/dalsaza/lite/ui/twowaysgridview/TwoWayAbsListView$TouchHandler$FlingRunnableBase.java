package com.dalsaza.lite.ui.twowaysgridview;

import android.widget.Scroller;

abstract class TwoWayAbsListView$TouchHandler$FlingRunnableBase
  implements Runnable
{
  protected Runnable delayedAction;
  protected final Scroller scroller;
  final TwoWayAbsListView$TouchHandler touchHandler;
  
  TwoWayAbsListView$TouchHandler$FlingRunnableBase(TwoWayAbsListView$TouchHandler paramTouchHandler)
  {
    this.touchHandler = paramTouchHandler;
    this.scroller = new Scroller(paramTouchHandler.hostView.getContext());
  }
  
  /**
   * True only while scrolling and when the signs of both deltas match the fling's direction; zero
   * matches only zero.
   */
  public boolean isMovingInDirection(float paramFloat1, float paramFloat2)
  {
    int i = this.scroller.getFinalX();
    int j = this.scroller.getStartX();
    int k = this.scroller.getFinalY();
    int m = this.scroller.getStartY();
    if ((!this.scroller.isFinished()) && (Math.signum(paramFloat1) == Math.signum(i - j)) && (Math.signum(paramFloat2) == Math.signum(k - m))) {
      return true;
    }
    return false;
  }
  
  /**
   * Resets the mode and reports state 0. It then drops every posted callback and stops the
   * scroller, so no stale frame runs.
   */
  protected void finish()
  {
    touchHandler.hostView.touchMode = -1;
    touchHandler.reportScrollStateChange(0);
    touchHandler.clearScrollingCache();
    touchHandler.hostView.removeCallbacks(this);
    if (delayedAction != null) {
      touchHandler.hostView.removeCallbacks(delayedAction);
    }
    if (touchHandler.pendingRunnable != null) {
      touchHandler.hostView.removeCallbacks(touchHandler.pendingRunnable);
    }
    this.scroller.abortAnimation();
  }
  
  abstract void fling(int paramInt);
  
  abstract void start();
}
