/*
 * Runs after the pressed-state duration of a tap. It unpresses the child and the host, then posts
 * the TapRunnable it was built with, unless the adapter's data changed meanwhile.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.view.View;

class TwoWayAbsListView$VerticalTouchHandler$TapRelease
  implements Runnable
{
  final View pressedView;
  final TwoWayAbsListView$TapRunnable tapAction;
  final TwoWayAbsListView$VerticalTouchHandler handler;
  
  TwoWayAbsListView$VerticalTouchHandler$TapRelease(TwoWayAbsListView$VerticalTouchHandler handler, View view, TwoWayAbsListView$TapRunnable tapAction)
  {
    this.handler = handler;
    pressedView = view;
    this.tapAction = tapAction;
  }
  
  /**
   * The tap is posted only if the data has not changed since the press. The touch mode is reset
   * either way.
   */
  public void run()
  {
    // Both views are unpressed, undoing the vertical handler, which pressed both on release.
    pressedView.setPressed(false);
    handler.hostView.setPressed(false);
    if (!handler.hostView.dataChanged) {
      handler.hostView.post(tapAction);
    }
    // Back to rest (-1) even when no click is posted, so the next down starts a new tap.
    handler.hostView.touchMode = -1;
  }
}
