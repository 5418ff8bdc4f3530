/*
 * Turns one pointer's horizontal motion into the host's touch modes. A down records its x, or
 * during a fling (mode 4) starts the fling runnable. Moves past the touch slop switch to scroll
 * mode (3), and each later move relays the children out through trackMotionScroll. A release
 * flings with the tracked velocity, stops the fling runnable, or posts a tap. The VelocityTracker
 * is obtained on the first event and recycled on every up or cancel, so each gesture measures only
 * its own events. lastX is shared with the flywheel check, which scrolls from it when it ends a
 * fling.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Touches of a horizontal grid: a tap clicks its item, a drag scrolls, a released drag flings, and
 * a touch during a fling lets the flywheel check decide whether the fling goes on.
 */
class TwoWayAbsListView$HorizontalTouchHandler extends TwoWayAbsListView$TouchHandler {
    /** The left the motion position's view is laid out from; trackMotionScroll adds its delta. */
    int motionViewNewLeft;
    /**
     * Last x seen; it gives trackMotionScroll its incremental delta and the flywheel check its
     * restart point.
     */
    int lastX;
    /**
     * The x the scroll delta is measured from; startScroll resets it to the point where the slop
     * was crossed.
     */
    private int motionX;
    VelocityTracker velocityTracker;
    final int minimumVelocity;
    private final int maximumVelocity;
    final TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable flingRunnable;

    TwoWayAbsListView$HorizontalTouchHandler(TwoWayAbsListView hostView) {
        super(hostView);
        ViewConfiguration configuration = ViewConfiguration.get(hostView.getContext());
        // Both limits are scaled to the screen, in pixels per second.
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingRunnable = new TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable(this);
    }

    boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        // Obtained lazily, because up and cancel recycle it and null the field.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                motionX = x;
                lastX = x;
                // A down during a fling hands the decision to the fling runnable instead of
                // picking an item, so motionPosition keeps the fling's anchor.
                if (hostView.touchMode == 4) {
                    flingRunnable.start();
                    break;
                }
                hostView.motionPosition = hostView.pointToPosition(x, (int) event.getY());
                hostView.touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only from mode 0, and only with children, because startScroll reads child 0.
                // Example: a down at 100, slop 8 and a move to 110 call startScroll(110), which
                // sets motionX to 110. The check below then calls trackMotionScroll(0, 10), so the
                // content does not jump by the slop.
                if (hostView.touchMode == 0 && Math.abs(x - motionX) > touchSlop && hostView.getChildCount() > 0) {
                    startScroll(x);
                }
                if (hostView.touchMode == 3) {
                    trackMotionScroll(x - motionX, x - lastX);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hostView.touchMode == 4) {
                    // The finger lets go of the fling it caught: the fling goes on.
                    hostView.removeCallbacks(flingRunnable.delayedAction);
                } else if (hostView.touchMode == 3) {
                    // Capped at the maximum fling velocity; the sign is flipped for fling, as in
                    // the flywheel check.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    // A cancel never flings, and a release at or below the minimum velocity stops
                    // the fling runnable instead.
                    if (action == MotionEvent.ACTION_UP && Math.abs(velocity) > minimumVelocity) {
                        flingRunnable.fling(-velocity);
                        reportScrollStateChange(2);
                    } else {
                        flingRunnable.finish();
                    }
                } else {
                    // A tap is posted only if the finger never left mode 0, the down hit a child,
                    // and the data has not changed since the last layout; the click runs after
                    // this event returns.
                    if (action == MotionEvent.ACTION_UP && hostView.touchMode == 0 && hostView.motionPosition >= 0 && !hostView.dataChanged) {
                        pendingRunnable = new TwoWayAbsListView$TapRunnable(hostView, hostView.motionPosition);
                        hostView.post(pendingRunnable);
                    }
                    hostView.touchMode = -1;
                }
                // Recycled on every up or cancel; the next event obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** The touch at x becomes a scroll anchored on the first child. */
    void startScroll(int x) {
        hostView.touchMode = 3;
        // The scroll is anchored on the first shown position and its child's left, the pair
        // trackMotionScroll hands to layoutFrom.
        hostView.motionPosition = hostView.firstPosition;
        motionViewNewLeft = hostView.getChildAt(0).getLeft();
        motionX = x;
        // State 1 means scrolling under a finger; repeats are dropped by reportScrollStateChange.
        reportScrollStateChange(1);
    }

    /**
     * Lays the motion position's view out at motionViewNewLeft + delta (the layout is rebuilt from
     * that anchor, so the incremental delta is not needed); true when an end of the content stops
     * the move.
     */
    boolean trackMotionScroll(int delta, int incrementalDelta) {
        return hostView.layoutFrom(hostView.motionPosition, motionViewNewLeft + delta);
    }
}
