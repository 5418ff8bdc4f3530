/*
 * A centre-cropped image that fills the page and is loaded by url, plus a progress value the page
 * only stores and exposes read-only.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.widget.FrameLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.vk.imageloader.view.VKImageView

/** One page of a cover pager: an image and how far it has been shown. */
class CoverViewItem(context: Context) : FrameLayout(context) {
    private val image = VKImageView(context)
    var progress = 0f
        private set

    init {
        // Centre crop fills the page and cuts off whatever does not fit the page's shape.
        image.setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun load(url: String) = image.load(url)

    fun updateProgress(progress: Float) {
        // Only stored; nothing here redraws when it changes.
        this.progress = progress
    }
}
