package com.vk.stories.masks

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller

/**
 * Used by ScrollToItemOnClickListener to bring a tapped mask's item into view.
 */
class TopSmoothScroller(private val owner: ScrollToItemOnClickListener, context: Context) : LinearSmoothScroller(context) {
    // Snap to the start of the list
    override fun getHorizontalSnapPreference() = -1
}
