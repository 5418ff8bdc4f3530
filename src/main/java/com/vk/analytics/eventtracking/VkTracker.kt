package com.vk.analytics.eventtracking

import android.util.Log

/** Analytics: events and caught errors go to the platform log under "VkTracker". */
object VkTracker {
    fun logException(e: Throwable) {
        Log.e("VkTracker", e.toString(), e)
    }

    @JvmStatic
    fun send(event: Event) {
        Log.i("VkTracker", "${event.name} ${event.params}")
    }
}
