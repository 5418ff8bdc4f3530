/*
 * Builds the date label shown for a message in the message list. The server time and the current
 * time from TimeProvider are both loaded into reusable calendars. The first matching CalendarUtils
 * check then chooses the today, yesterday, this-year or with-year pattern. The result is appended
 * to the caller's buffer. The calendars, Date and FieldPosition are shared across calls and the
 * lazies are not synchronized, so calls must not overlap across threads.
 */
package com.vk.im.ui.formatters

import android.annotation.SuppressLint
import android.content.Context

import com.vk.core.datetime.CalendarUtils
import com.vk.core.network.TimeProvider
import com.vk.im.ui.R

import java.text.DateFormatSymbols
import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.LazyThreadSafetyMode

/**
 * Formatter that formats server message time in local locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
class MsgDateFormatter(context: Context) {
    /**
     * Calendar.getInstance uses the default time zone and locale. Day and year comparisons
     * therefore follow the device settings.
     */
    private val nowCalendar by lazy(LazyThreadSafetyMode.NONE) {
        Calendar.getInstance()
    }

    private val tempCalendar by lazy(LazyThreadSafetyMode.NONE) {
        Calendar.getInstance()
    }
    /**
     * Created once and given a new time on each call. The 0 it starts with is never printed.
     */
    private val date = Date(0L)
    private val fieldPosition = FieldPosition(0)
    private val buffer = StringBuffer()

    /**
     * Full month names from resources replace the locale's month names. The patterns that print a
     * month name show these strings.
     */
    private val symbols: DateFormatSymbols = DateFormatSymbols().apply {
        val resources = context.resources
        months = resources.getStringArray(R.array.vkim_months_full_dep)
    }

    /**
     * Each pattern is read from resources only on first use. A label type that never occurs never
     * builds its SimpleDateFormat.
     */
    private val todayFormatter by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_today), symbols)
    }
    private val yesterdayFormatter by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_yesterday), symbols)
    }
    private val thisYearFormatter by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_this_year), symbols)
    }
    private val withYearFormatter by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_etc), symbols)
    }

    /**
     * Формат даты по шаблонам
     * [todayFormatter], [yesterdayFormatter], [thisYearFormatter], [withYearFormatter].
     */
    fun formatMessageDate(serverTimeMs: Long, out: StringBuffer) {
        // serverTimeMs is used as is, with no conversion such as the one in DialogTimeFormatter.
        // It is compared directly against TimeProvider.now().
        val nowMs = TimeProvider.now()
        nowCalendar.timeInMillis = nowMs
        // Both calendars must be set before the when block, because every CalendarUtils check
        // reads both of them.
        tempCalendar.timeInMillis = serverTimeMs
        date.time = serverTimeMs
        // The checks run from the narrowest to the widest. A message from today matches the first
        // branch even though it is also in the current year.
        when {
            CalendarUtils.areOnTheSameDay(nowCalendar, tempCalendar) -> {
                // The output is appended to out, which is not cleared here.
                todayFormatter.format(date, out, fieldPosition)
            }
            CalendarUtils.isYesterday(nowCalendar, tempCalendar) -> {
                yesterdayFormatter.format(date, out, fieldPosition)
            }
            CalendarUtils.areOnTheSameYear(nowCalendar, tempCalendar) -> {
                thisYearFormatter.format(date, out, fieldPosition)
            }
            else -> {
                withYearFormatter.format(date, out, fieldPosition)
            }
        }
    }
}
