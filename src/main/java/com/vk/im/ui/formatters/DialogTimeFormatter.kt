/*
 * Turns a timestamp into the short time label for a dialog list row, or a "last seen" suffix.
 * formatServerTime converts the server time to local time, finds the start of today on the local
 * clock, and picks one of four resource patterns: today, yesterday, this year, or with year. The
 * calendars, Date and FieldPosition are reused on every call, and the lazies use
 * LazyThreadSafetyMode.NONE. So one instance must not be called from several threads at once.
 */
package com.vk.im.ui.formatters

import android.annotation.SuppressLint
import android.content.Context

import com.vk.core.network.TimeProvider
import com.vk.im.ui.R

import java.text.DateFormatSymbols
import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

@SuppressLint("SimpleDateFormat")
class DialogTimeFormatter(context: Context) {
    companion object {
        /**
         * There are 86,400,000 ms in a day. This is used to step back from today's midnight to
         * yesterday's.
         */
        private val oneDayMillis = TimeUnit.DAYS.toMillis(1)
    }

    private val date = Date()
    /**
     * Passed to every format call only because SimpleDateFormat requires one. formatServerTime
     * resets its indices first, because each call writes them back.
     */
    private val fieldPosition = FieldPosition(0)
    private val buffer = StringBuffer()
    private val targetCalendar by lazy(LazyThreadSafetyMode.NONE) { Calendar.getInstance() }
    /**
     * Each call overwrites this calendar with the current time and then cuts it to 00:00. Its
     * value only holds within a single call.
     */
    private val todayCalendar by lazy(LazyThreadSafetyMode.NONE) { Calendar.getInstance() }

    /**
     * The full month names in these symbols are replaced by the resource array. All four patterns
     * print month names from it instead of the locale defaults.
     */
    private val symbols = DateFormatSymbols().apply {
        months = context.resources.getStringArray(R.array.vkim_months_short)
    }

    private val formatToday by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_today), symbols)
    }
    private val formatYesterday by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_yesterday), symbols)
    }
    private val formatIgnoreYear by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_ignore_year), symbols)
    }
    private val formatWithYear by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_with_year), symbols)
    }

    /**
     * Appends to out and does not clear it. Callers must reset the buffer themselves if they want
     * only this label.
     */
    fun formatServerTime(serverTime: Long, out: StringBuffer) {
        // A negative timestamp fails with IllegalArgumentException before any shared state is
        // touched.
        require(serverTime >= 0) { "serverTime must be >= 0. Given: $serverTime" }
        val localTimeMs = TimeProvider.toLocalTime(serverTime)
        val nowMs = TimeProvider.now()

        fieldPosition.beginIndex = 0
        fieldPosition.endIndex = 0
        targetCalendar.setTimeInMillis(localTimeMs)
        date.setTime(localTimeMs)

        // Set calendar time to today at 00:00
        todayCalendar.setTimeInMillis(nowMs)
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
        todayCalendar.set(Calendar.MINUTE, 0)
        todayCalendar.set(Calendar.SECOND, 0)
        todayCalendar.set(Calendar.MILLISECOND, 0)
        val todayBeginMs = todayCalendar.timeInMillis

        // A time exactly at today's 00:00 is counted as today.
        val isToday = localTimeMs >= todayBeginMs
        // This is reached only when isToday is false, so it covers the day before today's
        // midnight. For a midnight value T, a time of T − 86,400,000 counts as yesterday, while T
        // − 86,400,001 falls through to the year check.
        val isYesterday = localTimeMs >= (todayBeginMs - oneDayMillis)
        // Compared only after the today and yesterday checks fail. The check still runs for
        // today's times, but the when block ignores it.
        val isCurrentYear = targetCalendar[Calendar.YEAR] == todayCalendar[Calendar.YEAR]
        // The branches are tried in order and the first true one wins. This keeps a yesterday that
        // lies in the previous year, such as on the first day of a year, labelled as yesterday.
        when {
            isToday -> formatToday.format(date, out, fieldPosition)
            isYesterday -> formatYesterday.format(date, out, fieldPosition)
            isCurrentYear -> formatIgnoreYear.format(date, out, fieldPosition)
            else -> formatWithYear.format(date, out, fieldPosition)
        }
    }

    /**
     * Unlike formatServerTime, this method clears out first. TimeAgoFormatter writes into the
     * empty buffer.
     */
    fun formatLastSeen(lastSeen: Long, out: StringBuffer) {
        require(lastSeen >= 0) { "lastSeen must be >= 0. Given: $lastSeen" }
        out.setLength(0)
        TimeAgoFormatter.format(lastSeen, out)
        // The middle-dot separator is added only when TimeAgoFormatter wrote something. If nothing
        // is known, out stays empty and no separator is left dangling.
        if (out.isNotEmpty()) {
            out.insert(0, " \u00b7 ")
        }
    }
}
