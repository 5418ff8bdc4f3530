/*
 * Formats unix seconds with a fresh SimpleDateFormat on each call, in the default locale and time
 * zone, so month names follow the device language.
 */
package com.vk.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates and times (unix seconds) as the app shows them. */
object TimeUtils {
    /** "5 March 2026". */
    @JvmStatic
    fun formatDate(unixTime: Int): CharSequence = format("d MMMM yyyy", unixTime)

    /** "5 Mar 2026 at 9:05", or "5 Mar 9:05" in the compact form. */
    @JvmStatic
    fun formatTime(unixTime: Int, compact: Boolean): String = format(if (compact) "d MMM H:mm" else "d MMM yyyy 'at' H:mm", unixTime)

    /**
     * With 1000L the product is a Long; as an Int, any time past 2,147,483 seconds would overflow.
     */
    private fun format(pattern: String, unixTime: Int): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(unixTime * 1000L))
}
