/*
 * Thin layer over Fresco's SimpleDraweeView. Loads go to setImageURI or setActualImageResource,
 * and sizing and placeholders go to the view's hierarchy or layout params.
 */
package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/** An image view that loads its picture from a URL or a resource. */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SimpleDraweeView(context, attrs, defStyle) {
    fun load(url: String?) {
        setImageURI(url)
    }

    fun loadResource(resId: Int) {
        setActualImageResource(resId)
    }

    /** Makes the view a square of the given size in pixels; 0 leaves its size to the layout. */
    fun setFixedSize(size: Int) {
        val params = layoutParams
        // Without layout params there is nothing to change yet, so the call then does nothing.
        if (size > 0 && params != null) {
            params.width = size
            params.height = size
            requestLayout()
        }
    }

    /** What the view shows until its picture has loaded. */
    fun setPlaceholderImage(drawable: android.graphics.drawable.Drawable) {
        hierarchy.setPlaceholderImage(drawable)
    }

    fun setActualScaleType(scaleType: ScalingUtils.ScaleType) {
        hierarchy.setActualImageScaleType(scaleType)
    }

    /** Drops the picture, leaving the placeholder. */
    fun clear() {
        // The cast picks the String overload of setImageURI, which a bare null could not choose.
        setImageURI(null as String?)
    }

    fun setPlaceholderImage(resId: Int) {
        hierarchy.setPlaceholderImage(resId)
    }

    /** Keeps the view at the width to height ratio of a picture of that size. */
    fun setAspectRatio(width: Int, height: Int) {
        // Example: 1920 by 1080 gives a ratio of about 1.78; a zero or negative side leaves the
        // ratio as it was.
        if (width > 0 && height > 0) aspectRatio = width.toFloat() / height
    }
}
