/*
 * Converts dp to pixels; e.g. 3 dp at density 2.75 is 8.25, rounded to 8 px.
 */
package com.vk.extensions

import android.content.res.Resources

object ResourcesExt {
    /** Density-independent pixels to pixels of these resources' display, rounded. */
    @JvmStatic
    fun dpToPx(resources: Resources, dp: Float): Int = Math.round(dp * resources.displayMetrics.density)
}
