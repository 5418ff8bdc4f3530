/*
 * Appends, and does not replace, a relative span from time to TimeProvider.now(), never finer than
 * minutes.
 */
package com.vk.im.ui.formatters

import android.text.format.DateUtils
import com.vk.core.network.TimeProvider

/** How long ago a time (ms) was: "5 minutes ago", "yesterday", ... */
object TimeAgoFormatter {
    fun format(time: Long, out: StringBuffer) {
        out.append(DateUtils.getRelativeTimeSpanString(time, TimeProvider.now(), DateUtils.MINUTE_IN_MILLIS))
    }
}
