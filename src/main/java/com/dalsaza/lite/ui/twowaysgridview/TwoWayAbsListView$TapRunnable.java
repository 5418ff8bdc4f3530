/*
 * Carries a tapped position to a later frame, then reports the click with the view showing that
 * position and the adapter's item id for it.
 */
package com.dalsaza.lite.ui.twowaysgridview;

/** Performs the item click on the tapped position. */
class TwoWayAbsListView$TapRunnable extends TwoWayAbsListView$TouchHandler$PendingRunnable {
    final TwoWayAbsListView hostView;
    final int position;

    TwoWayAbsListView$TapRunnable(TwoWayAbsListView hostView, int position) {
        this.hostView = hostView;
        this.position = position;
    }

    public void run() {
        // The child is looked up when this runs, relative to firstPosition at that moment.
        hostView.performItemClick(hostView.getChildAt(position - hostView.firstPosition), position, hostView.adapter.getItemId(position));
    }
}
