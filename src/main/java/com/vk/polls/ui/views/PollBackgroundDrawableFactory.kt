/*
 * Gives Fresco a drawable factory for poll backgrounds that supports only bitmap images. Each
 * bitmap is wrapped in a PollBackgroundBitmapDrawable that carries the radius passed to the
 * constructor.
 */
package com.vk.polls.ui.views

import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage

class PollBackgroundDrawableFactory internal constructor(private val radius: Int) : DrawableFactory {

    override fun supportsImageType(image: CloseableImage): Boolean {
        return image is CloseableBitmap
    }

    /**
     * Non-bitmap images yield null, which matches supportsImageType returning false for them.
     */
    override fun createDrawable(image: CloseableImage): Drawable? {
        return if (image is CloseableBitmap) {
            PollBackgroundBitmapDrawable(image.underlyingBitmap, radius)
        } else null
    }
}
