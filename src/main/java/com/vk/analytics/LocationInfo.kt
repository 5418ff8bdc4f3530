/*
 * Keeps the newest network-provider fix in location, written by the one shared listener that
 * requestLocationUpdates registers. location is null until the first fix arrives. updateInterval
 * is fifteen minutes, which is 900000 ms.
 */
package com.vk.analytics

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import java.util.concurrent.TimeUnit

/** The device's location as the network provider last gave it. */
object LocationInfo {
    @JvmStatic
    var location: Location? = null
        private set

    private val listener = object : LocationListener {
        override fun onLocationChanged(l: Location) {
            location = l
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /** How long one location stays fresh. */
    @JvmStatic
    fun updateInterval(): Long = TimeUnit.MINUTES.toMillis(15)

    /** Asks for updates every intervalMs; a new request replaces the last one. Needs the location permission. */
    @JvmStatic
    fun requestLocationUpdates(context: Context, intervalMs: Long) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A minimum distance of 0 means only time limits updates. They arrive on the main looper,
        // so location is written on the main thread.
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalMs, 0f, listener, Looper.getMainLooper())
    }
}
