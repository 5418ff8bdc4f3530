/*
 * Decides whether a fling caught by a finger keeps going. Each run reads the finger's current
 * horizontal velocity from the handler's tracker. While that velocity is at least the minimum
 * fling velocity and the fling still moves in its direction, it reposts itself after 40 ms.
 * Otherwise it ends the fling and turns the touch into a scroll from the handler's last x.
 */
package com.dalsaza.lite.ui.twowaysgridview;

/**
 * The flywheel check that start() posts when a finger catches a fling: while the finger pushes on
 * in the fling's direction the fling goes on, otherwise it ends and the touch scrolls.
 */
class TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable$FlywheelCheck implements Runnable {
    final TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable flingRunnable;

    TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable$FlywheelCheck(TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable flingRunnable) {
        this.flingRunnable = flingRunnable;
    }

    public void run() {
        TwoWayAbsListView$HorizontalTouchHandler handler = flingRunnable.handler;
        // Units of 1000 give pixels per second, the unit of the minimum fling velocity it is
        // compared with; unlike the release path, no maximum is applied here.
        handler.velocityTracker.computeCurrentVelocity(1000);
        // Negated to match the handler, which also passes minus the tracked velocity to fling.
        float velocity = -handler.velocityTracker.getXVelocity();
        if (Math.abs(velocity) >= handler.minimumVelocity && flingRunnable.isMovingInDirection(velocity, 0)) {
            handler.hostView.postDelayed(this, 40L);
            return;
        }
        flingRunnable.finish();
        // The scroll is anchored at the last x the handler saw, so the following move events drag
        // on from there without a jump.
        handler.startScroll(handler.lastX);
    }
}
