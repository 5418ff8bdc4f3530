/*
 * Handles only taps on a vertical grid; it never scrolls or flings, so it sends no scroll state
 * changes. A down records the point and the position under it in mode 0. A move beyond the touch
 * slop on either axis drops to rest. An up still in mode 0 over a child presses that child and the
 * host. It then schedules TapRelease after the pressed-state duration to unpress them and post the
 * click.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Taps of a vertical grid: the tapped child shows pressed, then its item click runs. */
class TwoWayAbsListView$VerticalTouchHandler extends TwoWayAbsListView$TouchHandler {
    /**
     * Down point; each move's slop check measures from it.
     */
    private int motionX;
    private int motionY;

    TwoWayAbsListView$VerticalTouchHandler(TwoWayAbsListView hostView) {
        super(hostView);
    }

    boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionX = x;
                motionY = y;
                // The position is -1 when the point misses every child; the up then finds no child
                // and rests.
                hostView.motionPosition = hostView.pointToPosition(x, y);
                hostView.touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that moves away is no tap.
                if (Math.abs(x - motionX) > touchSlop || Math.abs(y - motionY) > touchSlop) {
                    hostView.touchMode = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Looked up relative to firstPosition at release, not at down.
                View child = hostView.getChildAt(hostView.motionPosition - hostView.firstPosition);
                if (hostView.touchMode == 0 && child != null) {
                    // Mode 1 marks the pending tap until TapRelease resets it to rest.
                    hostView.touchMode = 1;
                    child.setPressed(true);
                    hostView.setPressed(true);
                    hostView.postDelayed(new TwoWayAbsListView$VerticalTouchHandler$TapRelease(this, child, new TwoWayAbsListView$TapRunnable(hostView, hostView.motionPosition)),
                            ViewConfiguration.getPressedStateDuration());
                    break;
                }
                // A moved finger, a cancelled down or a miss ends here with no click.
                hostView.touchMode = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                hostView.touchMode = -1;
                break;
        }
        return true;
    }
}
