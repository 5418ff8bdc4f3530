/*
 * Compares the default locale's layout direction with left-to-right on each call, so right-to-left
 * languages answer false.
 */
package com.vk.core.util

import android.support.v4.text.TextUtilsCompat
import android.support.v4.view.ViewCompat
import java.util.Locale

/** Which way the text of the device's language runs. */
object RtlHelper {
    @JvmStatic
    fun isLtr() = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR
}
