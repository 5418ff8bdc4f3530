/*
 * Implements a left-swipe gesture for a row. It takes over the touch stream once a leftward move
 * passes the touch slop and the callback allows swiping. It then drags its last child with the
 * finger, and on release it reports the swipe and animates the child back. While touch is disabled
 * it swallows every event, so its children receive none.
 */
package com.vk.newsfeed.holders

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.vk.common.view.disableable.DisableableViewGroup
import com.vk.core.util.Screen

/**
 * A row whose content, its last child, slides left under the finger over the views behind it.
 * Let go 48 dp or more to the left, the swipe counts as an action on the row; the content then
 * slides back.
 */
class FrameLayoutSwiped(context: Context) : FrameLayout(context), DisableableViewGroup {
    interface Callback {
        /** Whether the row may be swiped now. */
        val isSelectable: Boolean

        /** The row was swiped far enough. */
        fun onItemClicked()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var callback: Callback? = null
    private var touchEnabled = true
    private var downX = 0f

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here, because later moves are measured against it in
            // both interception and dragging.
            downX = ev.x
        }
        // Intercepts when touch is disabled, or on a move that is farther left of the down point
        // than the slop. For example, with a slop of 16 px, a down at 300 and a move to 280 (20
        // px) takes over.
        return !touchEnabled || ev.actionMasked == MotionEvent.ACTION_MOVE && callback?.isSelectable == true && downX - ev.x > touchSlop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val content = getChildAt(childCount - 1)
        if (touchEnabled && content != null) {
            when (ev.actionMasked) {
                // Clamped at 0, so the content can only move left of its place.
                MotionEvent.ACTION_MOVE -> content.translationX = Math.min(0f, ev.x - downX)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Only a release reports the swipe; a cancel just slides the content back.
                    if (ev.actionMasked == MotionEvent.ACTION_UP && -content.translationX >= Screen.dp(48f)) {
                        callback?.onItemClicked()
                    }
                    content.animate().translationX(0f).start()
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }
}
