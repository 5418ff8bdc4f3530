package com.dalsaza.lite.ui.twowaysgridview;

import android.view.View;
import android.widget.Scroller;

class TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable
  extends TwoWayAbsListView$TouchHandler$FlingRunnableBase
{
  protected int lastX;
  final TwoWayAbsListView$HorizontalTouchHandler handler;
  
  TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable(TwoWayAbsListView$HorizontalTouchHandler paramHandler)
  {
    super(paramHandler);
    handler = paramHandler;
  }
  
  public void run()
  {
    // Fling sets touch mode 4. Any other mode means the fling was cut off, so this frame does
    // nothing.
    if (handler.hostView.touchMode != 4) {
      return;
    }
    // There are no children to anchor motionPosition on, so the fling ends.
    if ((handler.hostView.itemCount == 0) || (handler.hostView.getChildCount() == 0))
    {
      finish();
      return;
    }
    Scroller localScroller = scroller;
    boolean bool = localScroller.computeScrollOffset();
    int j = localScroller.getCurrX();
    // The drag since the previous frame is positive when the scroller position decreased.
    int i = lastX - j;
    View localView;
    if (i > 0)
    {
      handler.hostView.motionPosition = handler.hostView.firstPosition;
      localView = handler.hostView.getChildAt(0);
      handler.motionViewNewLeft = localView.getLeft();
      // A single frame never moves more than the inner width minus one pixel.
      i = Math.min(handler.hostView.getWidth() - handler.hostView.getPaddingRight() - handler.hostView.getPaddingLeft() - 1, i);
    }
    else
    {
      int k = handler.hostView.getChildCount() - 1;
      handler.hostView.motionPosition = (handler.hostView.firstPosition + k);
      localView = handler.hostView.getChildAt(k);
      handler.motionViewNewLeft = localView.getLeft();
      i = Math.max(-(handler.hostView.getWidth() - handler.hostView.getPaddingRight() - handler.hostView.getPaddingLeft() - 1), i);
    }
    boolean atEdge = handler.trackMotionScroll(i, i);
    // The next frame is scheduled only while the scroller runs and trackMotionScroll returns
    // false.
    if ((bool) && (!atEdge))
    {
      handler.hostView.invalidate();
      lastX = j;
      handler.hostView.post(this);
      return;
    }
    finish();
  }
  
  public void start()
  {
    // The same delayed action is reused across calls and posted after 40 ms.
    if (delayedAction == null) {
      delayedAction = new TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable$1(this);
    }
    handler.hostView.postDelayed(delayedAction, 40L);
  }
  
  void fling(int paramInt)
  {
    // flinging towards the start begins at the far end so the scroller offsets stay positive
    lastX = (paramInt < 0 ? Integer.MAX_VALUE : 0);
    scroller.fling(lastX, 0, paramInt, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
    // This mode lets run keep going.
    handler.hostView.touchMode = 4;
    handler.hostView.post(this);
  }
}
