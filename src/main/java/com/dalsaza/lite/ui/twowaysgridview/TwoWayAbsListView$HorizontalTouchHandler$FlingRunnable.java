/*
 * Drives a horizontal fling one frame at a time. fling() seeds the Scroller, sets the host's
 * touchMode to 4 and posts this runnable. Each run() turns the change in the scroller's x since
 * lastX into a clamped delta and passes it to trackMotionScroll. It reposts itself until the
 * scroller stops or an edge is reached. start() posts a reusable delayed check after 40 ms.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.view.View;

class TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable
  extends TwoWayAbsListView$TouchHandler$FlingRunnableBase
{
  protected int lastX;
  final TwoWayAbsListView$HorizontalTouchHandler handler;
  
  TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable(TwoWayAbsListView$HorizontalTouchHandler handler)
  {
    super(handler);
    this.handler = handler;
  }
  
  public void run()
  {
    // A frame that arrives after touchMode has left 4, for example after finish() set it to -1,
    // does nothing and is not reposted.
    if (handler.hostView.touchMode != 4) {
      return;
    }
    if ((handler.hostView.itemCount == 0) || (handler.hostView.getChildCount() == 0))
    {
      finish();
      return;
    }
    boolean more = scroller.computeScrollOffset();
    int x = scroller.getCurrX();
    // Example: lastX 0 and x 120 give delta -120, which takes the else branch and tracks the last
    // child; with width 500 and paddings of 10, the clamp is max(-479, -120) = -120.
    int delta = lastX - x;
    View child;
    if (delta > 0)
    {
      handler.hostView.motionPosition = handler.hostView.firstPosition;
      child = handler.hostView.getChildAt(0);
      handler.motionViewNewLeft = child.getLeft();
      delta = Math.min(handler.hostView.getWidth() - handler.hostView.getPaddingRight() - handler.hostView.getPaddingLeft() - 1, delta);
    }
    else
    {
      int last = handler.hostView.getChildCount() - 1;
      handler.hostView.motionPosition = (handler.hostView.firstPosition + last);
      child = handler.hostView.getChildAt(last);
      handler.motionViewNewLeft = child.getLeft();
      delta = Math.max(-(handler.hostView.getWidth() - handler.hostView.getPaddingRight() - handler.hostView.getPaddingLeft() - 1), delta);
    }
    boolean atEdge = handler.trackMotionScroll(delta, delta);
    // Stops once the scroller has finished or trackMotionScroll returns true.
    if ((more) && (!atEdge))
    {
      handler.hostView.invalidate();
      lastX = x;
      handler.hostView.post(this);
      return;
    }
    finish();
  }
  
  public void start()
  {
    if (delayedAction == null) {
      delayedAction = new TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable$FlywheelCheck(this);
    }
    handler.hostView.postDelayed(delayedAction, 40L);
  }
  
  void fling(int velocity)
  {
    // flinging towards the start begins at the far end so the scroller offsets stay positive
    lastX = (velocity < 0 ? Integer.MAX_VALUE : 0);
    scroller.fling(lastX, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
    handler.hostView.touchMode = 4;
    handler.hostView.post(this);
  }
}
