/*
 * Converts dp and sp to pixels and reports display sizes. Most of it reads Resources.getSystem(),
 * whose metrics describe the whole device, not any one activity's configuration. realHeight
 * instead asks the WindowManager, through the context held by AppContextHolder, for the display's
 * real size, which includes the system bars that height leaves out.
 */
package com.vk.core.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager

/** Screen metrics of the device. */
object Screen {
    /** Density-independent pixels to pixels, rounded. */
    @JvmStatic
    fun dp(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    @JvmStatic
    fun dp(dp: Int): Int = dp(dp.toFloat())

    /** Scale-independent pixels to pixels, rounded. */
    @JvmStatic
    fun sp(sp: Int): Int = Math.round(sp * Resources.getSystem().displayMetrics.scaledDensity)

    /** Density-independent pixels to pixels, unrounded. */
    @JvmStatic
    fun dpFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** Width of the display in pixels. */
    @JvmStatic
    fun width(): Int = Resources.getSystem().displayMetrics.widthPixels

    /** Height of the display in pixels, less the system's decorations. */
    @JvmStatic
    fun height(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** The full height of the display in pixels. */
    @JvmStatic
    fun realHeight(): Int {
        // getRealSize fills this point in place; only its y is returned.
        val size = Point()
        (AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
        return size.y
    }

    /** Height of the status bar, 24 dp where the system names none. */
    @JvmStatic
    fun statusBarHeight(): Int {
        // getIdentifier returns 0 when the framework has no such dimen, and the fallback covers
        // that case; at density 3, dp(24) is 72 px.
        val id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) Resources.getSystem().getDimensionPixelSize(id) else dp(24)
    }

    /** A large or extra large screen counts as a tablet. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
