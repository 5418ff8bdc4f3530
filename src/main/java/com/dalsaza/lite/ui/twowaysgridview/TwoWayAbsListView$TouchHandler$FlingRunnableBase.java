/*
 * Base for fling runnables: it owns the Scroller, built from the host view's context, and the
 * delayed action that subclasses post. finish() resets touchMode to -1, reports scroll state 0 and
 * clears the scrolling cache. It also removes this runnable, the delayed action and the handler's
 * pending runnable from the host queue, then aborts the scroller.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.widget.Scroller;

abstract class TwoWayAbsListView$TouchHandler$FlingRunnableBase
  implements Runnable
{
  protected Runnable delayedAction;
  protected final Scroller scroller;
  final TwoWayAbsListView$TouchHandler touchHandler;
  
  TwoWayAbsListView$TouchHandler$FlingRunnableBase(TwoWayAbsListView$TouchHandler touchHandler)
  {
    this.touchHandler = touchHandler;
    this.scroller = new Scroller(touchHandler.hostView.getContext());
  }
  
  public boolean isMovingInDirection(float dx, float dy)
  {
    int finalX = scroller.getFinalX();
    int startX = scroller.getStartX();
    int finalY = scroller.getFinalY();
    int startY = scroller.getStartY();
    // Example: dx 5 with start 0 and final 300 matches; dy 0 matches only when the scroller has no
    // y travel, since signum(0) is 0.
    return (!scroller.isFinished()) && (Math.signum(dx) == Math.signum(finalX - startX)) && (Math.signum(dy) == Math.signum(finalY - startY));
  }
  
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
  
  abstract void fling(int velocity);
  
  abstract void start();
}
