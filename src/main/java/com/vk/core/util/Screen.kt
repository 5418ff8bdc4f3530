package com.vk.core.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

/** Screen metrics of the device. */
object Screen {
    /** Density-independent pixels to pixels, rounded. */
    @JvmStatic
    fun dp(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    /** The screen's width in pixels. */
    @JvmStatic
    val width: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /** A large or extra large screen counts as a tablet. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
