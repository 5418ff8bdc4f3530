/*
 * Shared base of the two touch handlers. It holds the host view they drive, the scaled touch slop
 * and the last reported scroll state. Subclasses set the host's touchMode and motionPosition in
 * onTouchEvent and call reportScrollStateChange as scrolls and flings start and end, so the scroll
 * listener hears each change once.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Touch handling of a TwoWayAbsListView along its scroll direction. */
abstract class TwoWayAbsListView$TouchHandler {
    final TwoWayAbsListView hostView;
    /** The tap this handler posted last; the end of a fling drops it. */
    TwoWayAbsListView$TouchHandler$PendingRunnable pendingRunnable;
    /**
     * Movement within this many pixels of the down point still counts as a tap.
     */
    final int touchSlop;
    private int scrollState;

    TwoWayAbsListView$TouchHandler(TwoWayAbsListView hostView) {
        this.hostView = hostView;
        touchSlop = ViewConfiguration.get(hostView.getContext()).getScaledTouchSlop();
    }

    abstract boolean onTouchEvent(MotionEvent event);

    /** Tells the scroll listener of a new scroll state. */
    void reportScrollStateChange(int state) {
        // A state equal to the last one is dropped; scrollState starts at 0, so an idle report
        // before any other state is never sent.
        if (state != scrollState) {
            scrollState = state;
            if (hostView.onScrollListener != null) {
                hostView.onScrollListener.onScrollStateChanged(hostView, state);
            }
        }
    }

    /** Drops the views that scrolling left in the scrap for reuse. */
    void clearScrollingCache() {
        hostView.scrap.clear();
    }
}
