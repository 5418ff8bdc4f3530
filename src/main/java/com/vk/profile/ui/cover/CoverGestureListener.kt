/*
 * Lets a GestureDetector report taps on a cover pager to the pager's tapListener while
 * enableGestures is on.
 */
package com.vk.profile.ui.cover

import android.view.GestureDetector
import android.view.MotionEvent

/** A tap on a cover pager, while it takes gestures, goes to its tap listener. */
class CoverGestureListener(private val pager: CoverViewPager) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true claims the gesture, so the detector goes on to confirm single taps.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // The tap is consumed even when gestures are off or no listener is set.
        if (pager.enableGestures) pager.tapListener?.invoke()
        return true
    }
}
