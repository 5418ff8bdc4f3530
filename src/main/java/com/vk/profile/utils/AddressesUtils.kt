/*
 * Turns an address's work schedule into a coloured status line, formats times and distances, and
 * frames addresses on a Google map. getWorkStatusText dispatches on workInfoStatus. For a
 * timetable it works out the address's local weekday and minute of day, then asks
 * buildTimetableStatus whether a shift is running now, including one carried over from yesterday
 * past midnight. Otherwise it reports the next opening through getNextWorkDayStatus. Times are
 * minutes from midnight in 0..1440 and days are indexed Monday 0 to Sunday 6, while the map
 * helpers share boundsPadding for their bounds updates.
 */
@file:JvmName("AddressesUtils")

package com.vk.profile.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.vk.app.R
import com.vk.core.network.TimeProvider
import com.vk.core.ui.Font
import com.vk.core.util.Optional
import com.vk.core.util.Screen
import com.vk.core.utils.SpannableUtils
import com.vk.dto.profile.Address
import com.vk.dto.profile.PlainAddress
import com.vk.dto.profile.Timetable
import com.vk.location.LocationUtils
import com.dalsaza.lite.utils.TypefaceSpanAssets
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

/**
 * Padding passed with every bounds camera update in showAddressesOnMap and animateCameraToBounds.
 */
val boundsPadding = Screen.dp(24)

/**
 * Colours and bolds the whole string only when bold is requested or the colour is red, so the red
 * closed label is always styled while the open and break labels stay plain unless bold is true.
 */
fun buildColoredText(context: Context, stringRes: Int, colorRes: Int, bold: Boolean): SpannableString {
    val string = SpannableString(context.getString(stringRes))
    if (bold || colorRes == R.color.red) {
        string.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(TypefaceSpanAssets(Font.getBold()), 0, string.length, 0)
    }
    return string
}

/**
 * Returns an open or break status when a shift is running at minutesOfDay, else null. Yesterday's
 * shift is checked first, if it crosses midnight (start > end) and has not yet ended, then
 * today's; a dayIndex of 0 wraps to 6 for yesterday.
 */
fun buildTimetableStatus(dayIndex: Int, minutesOfDay: Int, dayOfWeeks: Array<Timetable.WorkTime?>, context: Context, bold: Boolean): SpannableStringBuilder? {
    val dayWorkTime = dayOfWeeks[dayIndex]
    val yesterdayWorkTime = dayOfWeeks[(if (dayIndex - 1 < 0) 6 else dayIndex - 1)]
    val statusBuilder = SpannableStringBuilder()

    when {
        dayWorkTime == null && yesterdayWorkTime == null -> return null
        // Yesterday's overnight shift is still running: for example start 1260 and end 120 at
        // minute 90 is open with 30 minutes left.
        yesterdayWorkTime != null &&
                yesterdayWorkTime.start > yesterdayWorkTime.end &&
                minutesOfDay < yesterdayWorkTime.end -> {
            //Are we in the break interval
            if (isInWorkTime(minutesOfDay, yesterdayWorkTime)) {
                // Inside the break, tested with strict bounds, the status names breakEnd as the
                // reopening time instead of a closing time.
                statusBuilder.append(buildColoredText(context, R.string.address_status_break, R.color.orange, bold))
                        .append(SpannableUtils.separator())
                        .append(context.getString(R.string.address_status_opens_at, formatMinutes(yesterdayWorkTime.breakEnd)))

                return statusBuilder
            }

            statusBuilder.append(buildColoredText(context, R.string.address_status_open, R.color.green, bold))
                    .append(SpannableUtils.separator())

            val minutesBeforeClose = if ((yesterdayWorkTime.end - minutesOfDay) < 0) yesterdayWorkTime.end + 1440 else yesterdayWorkTime.end
            val minutesToClose = minutesBeforeClose - minutesOfDay

            //Less than an hour before closing
            if (minutesToClose < 60) {
                // Under an hour left shows a plural count such as closes in 30 minutes; otherwise
                // the closing time itself is printed.
                val minutesAgo = getPluralString(context, minutesToClose)

                statusBuilder.append(context.getString(R.string.address_status_closes_in, minutesAgo))
                return statusBuilder
            }

            statusBuilder.append(context.getString(R.string.address_status_closes_at, formatMinutes(yesterdayWorkTime.end)))
            return statusBuilder
        }
        // Today's shift is running, bounds excluded. For an overnight shift any minute after start
        // counts, and the +1440 below turns end into tomorrow's minute: start 1200 and end 120 at
        // minute 1380 gives 1560 - 1380 = 180, so closes at 02:00 is shown.
        dayWorkTime != null && isMinuteInInterval(minutesOfDay, dayWorkTime.start, dayWorkTime.end) -> {
            //Are we in the break interval
            if (isInWorkTime(minutesOfDay, dayWorkTime)) {
                statusBuilder.append(buildColoredText(context, R.string.address_status_break, R.color.orange, bold))
                        .append(SpannableUtils.separator())
                        .append(context.getString(R.string.address_status_opens_at, formatMinutes(dayWorkTime.breakEnd)))

                return statusBuilder
            }

            statusBuilder.append(buildColoredText(context, R.string.address_status_open, R.color.green, bold))
                    .append(SpannableUtils.separator())

            val minutesBeforeClose = if ((dayWorkTime.end - minutesOfDay) < 0) dayWorkTime.end + 1440 else dayWorkTime.end
            val minutesToClose = minutesBeforeClose - minutesOfDay

            //Less than an hour before closing
            if (minutesToClose < 60) {
                val minutesAgo = getPluralString(context, minutesToClose)

                statusBuilder.append(context.getString(R.string.address_status_closes_in, minutesAgo))
                return statusBuilder
            }

            statusBuilder.append(context.getString(R.string.address_status_closes_at, formatMinutes(dayWorkTime.end)))
            return statusBuilder
        }
    }

    // Reached when a day has a schedule but no shift covers the current minute.
    return null
}

/**
 * Emits one empty Optional without permission or when LocationUtils fails, otherwise wraps each
 * location it emits.
 */
fun getLastKnownLocation(context: Context): Observable<Optional<Location>> {
    return if (hasLocationPermission(context)) {
        LocationUtils.getLastKnownLocation(context)
                .map { Optional.of(it) }
                .onErrorReturn { Optional.empty() }
    } else {
        Observable.just(Optional.empty())
    }
}

/**
 * Builds closed plus the next day with a shift, searching forward from tomorrow. Tomorrow gets the
 * opens tomorrow text, later days the short day name at the same Monday-based index. The loop
 * covers the six days after tomorrow, ending at the same weekday next week, and with no shift
 * anywhere returns the empty string. Example: dayIndex 4 with days 5 and 6 empty and day 0 set
 * yields closed · short name 0.
 */
private fun getNextWorkDayStatus(dayIndex: Int, days: Array<Timetable.WorkTime?>, context: Context, bold: Boolean): CharSequence {
    val nearestWorkDayIndex = (dayIndex + 1) % 7

    if (days[nearestWorkDayIndex] != null) {
        val statusBuilder = SpannableStringBuilder()

        statusBuilder.append(buildColoredText(context, R.string.address_status_closed, R.color.red, bold))
        statusBuilder.append(" \u00b7 ")
        statusBuilder.append(context.getString(R.string.address_status_opens_tomorrow))

        return statusBuilder
    }

    var currentDayIndex = nearestWorkDayIndex

    for (i in 0..5) {
        currentDayIndex = (currentDayIndex + 1) % 7

        if (days[currentDayIndex] != null) {
            val closestWorkDayName = context.resources.getStringArray(R.array.week_shortdays)[currentDayIndex]
            val statusBuilder = SpannableStringBuilder()

            statusBuilder.append(buildColoredText(context, R.string.address_status_closed, R.color.red, bold))
            statusBuilder.append(" \u00b7 ")
            statusBuilder.append(closestWorkDayName)

            return statusBuilder
        }
    }

    return ""
}

/**
 * Picks the status by workInfoStatus: 2 with a timetable computes it from the schedule, 4 shows
 * open plus the always text, 3 and 1 show temporarily and permanently closed, and any other value
 * shows the no info text.
 */
fun Address.getWorkStatusText(context: Context, bold: Boolean): CharSequence {
    return if (workInfoStatus == 2 && timetable != null) {
        timetable!!.getTimetableStatusText(context, timezone, bold)
    } else {
        if (workInfoStatus == 4) {
            val statusBuilder = SpannableStringBuilder()
            val string = SpannableString(context.getString(R.string.address_status_open))

            // Unlike buildColoredText, the green colour here is applied only when bold is true.
            if (bold) {
                string.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(TypefaceSpanAssets(Font.getBold()), 0, string.length, 0)
            }

            statusBuilder.append(string)
            statusBuilder.append(SpannableUtils.separator())
            statusBuilder.append(context.getString(R.string.address_status_always))

            statusBuilder
        } else if (workInfoStatus == 3 || workInfoStatus == 1) {
            val res = if (workInfoStatus == 3) R.string.temporarily_closed else R.string.permanently_closed
            SpannableString(context.getString(res))
        } else {
            context.getString(R.string.work_status_no_info)
        }
    }
}

/**
 * timezone is an offset in minutes, with Int.MAX_VALUE meaning none. The address offset in
 * milliseconds minus TimeProvider.timeZoneOffsetMillis is added to the current time so the
 * Calendar fields read the address's wall clock; for example 180 against 3600000 shifts by 7200000
 * ms.
 */
fun Timetable.getTimetableStatusText(context: Context, timezone: Int, bold: Boolean): CharSequence {
    val calendar = Calendar.getInstance()

    var timeOffset: Int = 0

    if (timezone != Int.MAX_VALUE) {
        timeOffset = timezone * 60 * 1000 - TimeProvider.timeZoneOffsetMillis()
    }

    calendar.setTimeInMillis(TimeProvider.currentTimeMillis() + timeOffset)

    // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so Monday maps to 0 and Sunday's -1 wraps to 6.
    var indexOfDay = calendar.get(Calendar.DAY_OF_WEEK) - 2 //Calendar starts from Sunday
    if (indexOfDay < 0) indexOfDay += 7
    val dayWorkTime = this.dayOfWeeks[indexOfDay]

    val minutesOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    val dayOfWeeks = this.dayOfWeeks

    //Are we in the special conditions
    buildTimetableStatus(indexOfDay, minutesOfDay, dayOfWeeks, context, bold)?.let { return it }

    //Case for ordinary conditions
    if (dayWorkTime == null) return getNextWorkDayStatus(indexOfDay, dayOfWeeks, context, bold)

    val statusBuilder = SpannableStringBuilder()

    //Closed at the moment
    statusBuilder.append(buildColoredText(context, R.string.address_status_closed, R.color.red, bold))
    statusBuilder.append(" \u00b7 ")

    // Closed today: less than an hour before start shows opens in N minutes, e.g. start 540 at
    // minute 500 gives 40. Past start the shift has already ended, so the next work day is
    // reported; an hour or more before start, or exactly at start, shows the start time.
    if (minutesOfDay < dayWorkTime.start && dayWorkTime.start - minutesOfDay < 60) {
        val minutesToOpen = dayWorkTime.start - minutesOfDay
        val minutesAgo = context.resources.getQuantityString(R.plurals.time_plurals, minutesToOpen, minutesToOpen)

        statusBuilder.append(context.getString(R.string.address_status_opens_in, minutesAgo))
    } else {
        if (minutesOfDay > dayWorkTime.start) return getNextWorkDayStatus(indexOfDay, dayOfWeeks, context, bold)
        statusBuilder.append(context.getString(R.string.address_status_opens_at, formatMinutes(dayWorkTime.start)))
    }

    return statusBuilder
}

/**
 * Converts minutes from midnight to HH:mm, e.g. 570 to 09:30, and prints 1440, the end of the day,
 * as 00:00 rather than 24:00; Locale.ENGLISH keeps Western digits whatever the device locale.
 */
fun formatMinutes(time: Int): String {
    if (time == 1440) return "00:00"

    return String.format(Locale.ENGLISH, "%02d:%02d", time / 60, time % 60)
}

/**
 * Truncates to whole meters: below 1000 shows meters, below 100000 one-decimal kilometres (1234
 * gives 1.2, with the default locale's separator), and above that whole truncated kilometres
 * (250400 gives 250).
 */
fun formatDistance(context: Context, distance: Float): String {
    val meters = distance.toInt()

    return when {
        meters < 1000 -> context.getString(R.string.distanse_m, meters)
        meters < 100000 -> context.getString(R.string.distanse_km, String.format("%.1f", meters / 1000f))
        else -> context.getString(R.string.distanse_km, (meters / 1000).toString())
    }
}

/**
 * minutes serves both as the quantity that picks the plural form and as the format argument.
 */
fun getPluralString(context: Context, minutes: Int): String {
    return context.resources.getQuantityString(R.plurals.time_plurals, minutes, minutes)
}

/**
 * Appends a comma and the city title only when city is set, otherwise returns the address alone.
 */
fun Address.getAddressText(): String {
    return StringBuilder()
            .append(address)
            .apply {
                if (city != null) {
                    append(", ")
                    append(city.title)
                }
            }
            .toString()
}

/**
 * Returns at once for an empty list. The reference point is location when given, else address;
 * entries farther than 100000 m from it are dropped, and all are dropped when both are null. The
 * camera then targets address, else the first list entry, else the single remaining point at zoom
 * 13, or a box around several.
 */
fun showAddressesOnMap(map: GoogleMap, addresses: List<PlainAddress>,
                       location: Location?, address: Address?) {
    if (addresses.isEmpty()) return

    //Keep only addresses within 100 km of the given location or address
    val result = FloatArray(1)
    // result is reused across the whole filter; distanceBetween writes each distance in meters
    // into result[0].
    val appropriateAddresses = addresses.asSequence()
            .filter { plainAddress ->
                if ((location != null || address != null)) {
                    Location.distanceBetween(
                            location?.latitude ?: address?.latitude!!, location?.longitude ?: address?.longitude!!,
                            plainAddress.latitude, plainAddress.longitude, result)

                    result[0] < 100000
                } else {
                    false
                }
            }
            .toList()

    when {
        //Pick default location
        appropriateAddresses.isEmpty() && address != null -> {
            map.b(CameraUpdateFactory.newLatLngZoom(LatLng(address.latitude, address.longitude), 13f))
        }
        appropriateAddresses.isEmpty() && address == null -> {
            map.b(CameraUpdateFactory.newLatLngZoom(LatLng(addresses[0].latitude, addresses[0].longitude), 13f))
        }
        //Only one location available
        appropriateAddresses.size == 1 -> {
            map.b(CameraUpdateFactory.newLatLngZoom(LatLng(appropriateAddresses[0].latitude, appropriateAddresses[0].longitude), 13f))
        }
        //Show all locations on one map
        else -> {
            // Min and max latitude (X) and longitude (Y) become the southwest and northeast
            // corners of the box.
            var maxX = Double.NEGATIVE_INFINITY
            var minX = Double.POSITIVE_INFINITY
            var maxY = Double.NEGATIVE_INFINITY
            var minY = Double.POSITIVE_INFINITY

            appropriateAddresses.forEach {
                if (it.latitude > maxX) maxX = it.latitude
                if (it.latitude < minX) minX = it.latitude
                if (it.longitude > maxY) maxY = it.longitude
                if (it.longitude < minY) minY = it.longitude
            }

            val bounds = LatLngBounds(LatLng(minX, minY), LatLng(maxX, maxY))

            map.b(CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding))
        }
    }
}

/**
 * Goes to bounds in one step when the current position's d is zero. Otherwise it first animates
 * for 350 ms to a copy of the current position keeping target with c set to 0, and the bounds
 * animation over 1000 ms starts from that callback's a; its b is passed on to callback.
 */
fun animateCameraToBounds(bounds: LatLngBounds, map: GoogleMap, callback: GoogleMap.CancelableCallback? = null) {
    val mapRef = WeakReference(map)
    val cameraPosition = map.a()

    if (cameraPosition.d == 0f) {
        val currentMap = mapRef.get()

        currentMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding),
                callback
        )
    } else {
        val topCamPosition = CameraPosition.Builder()
                .a(cameraPosition.b)
                .b(cameraPosition.c)
                .target(cameraPosition.target)
                .c(0f)
                .build()

        map.animateCamera(CameraUpdateFactory.newCameraPosition(topCamPosition), 350,
                object : GoogleMap.CancelableCallback {
                    // The map is reached only through mapRef here, so nothing runs if it was
                    // collected before this callback fires.
                    override fun a() {
                        mapRef.get()?.animateCamera(
                                CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding),
                                1000, callback
                        )
                    }

                    override fun b() {
                        callback?.b()
                    }
                })
    }
}

/**
 * Bounds are strict; for start > end any minute after start matches, since minutes stay below
 * finishInterval + 1440. Equal start and end never match.
 */
private fun isMinuteInInterval(minute: Int, startInterval: Int, finishInterval: Int): Boolean {
    if (startInterval < finishInterval && minute > startInterval && minute < finishInterval) return true
    if (startInterval > finishInterval && minute > startInterval && minute < finishInterval + 1440) return true

    return false
}

/**
 * True only strictly between breakStart and breakEnd.
 */
fun isInWorkTime(minutesOfDay: Int, previous: Timetable.WorkTime) = minutesOfDay > previous.breakStart &&
        minutesOfDay < previous.breakEnd

/**
 * Below Android M permissions are granted at install time, so only newer versions check fine
 * location at runtime.
 */
private fun hasLocationPermission(context: Context): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
