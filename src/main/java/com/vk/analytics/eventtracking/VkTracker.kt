/*
 * trackEvent checks ONCE_PER_VERSION events against the version stored under the event's name,
 * then writes to logcat and appends to events. logException and send only forward to L.error and
 * trackEvent.
 */
package com.vk.analytics.eventtracking

import com.dalsaza.lite.utils.L
import android.content.Context
import android.util.Log
import com.vk.core.util.AppContextHolder

/**
 * The app's event tracker: it logs and keeps the events it tracks (no network analytics). An event
 * of type ONCE_PER_VERSION is tracked once for each app version, remembered in its preferences.
 */
object VkTracker {
    private const val PREFS = "vk_tracker"

    /** The events tracked since the app started, oldest first. */
    val events = ArrayList<Event>()

    fun trackEvent(event: Event) {
        if (event.logType == Event.LogType.ONCE_PER_VERSION) {
            val context = AppContextHolder.context
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // If the stored value equals the running version, the event stops here, neither logged
            // nor kept. After an update the stored value differs, so the event is tracked once
            // more and the new version is stored.
            if (prefs.getString(event.name, null) == version) return
            prefs.edit().putString(event.name, version).apply()
        }
        Log.i("VkTracker", event.name)
        // Each add holds the list's lock.
        synchronized(events) { events.add(event) }
    }

    /** A caught exception worth knowing of. */
    @JvmStatic
    fun logException(e: Throwable) = L.error(e)

    /** Tracks the event. */
    @JvmStatic
    fun send(event: Event) = trackEvent(event)
}
