/*
 * Runs a background IntervalThread that keeps asking LocationInfo for location updates. start
 * builds the thread around a LocationTaskRunner with the caller's interval, and stop interrupts
 * the thread and drops it. Both methods return early when the running flag already matches the
 * request. After each attempt the runner picks the next delay: LocationInfo.updateInterval() on
 * success, or 30 seconds on any Throwable.
 */
package com.dalsaza.lite.sync.online

import android.util.Log
import com.vk.analytics.LocationInfo
import com.vk.core.util.AppContextHolder
import com.dalsaza.lite.utils.IntervalThread
import com.dalsaza.lite.utils.L
import java.util.concurrent.TimeUnit

class LocationTrackerDaemon {
    private val successDelayMs = LocationInfo.updateInterval()
    private val retryDelayMs = TimeUnit.SECONDS.toMillis(30L)
    /**
     * The update interval passed to LocationInfo reuses the 30-second retry delay.
     */
    private val requestIntervalMs = retryDelayMs
    private val threadName = "LocationTrackerDaemon"
    private var running = false
    private var thread: IntervalThread? = null

    val isRunning: Boolean
        get() = running

    /**
     * A call while the daemon is already running is ignored, so a new interval only takes effect
     * after stop.
     */
    fun start(interval: Int) {
        if (isRunning) {
            return
        }
        running = true
        val thread = IntervalThread(LocationTaskRunner(this)).apply {
            name = threadName
            setInterval(interval)
            setRunImmediately(false)
        }
        this.thread = thread
        thread.start()
    }

    fun stop() {
        if (!isRunning) {
            return
        }
        thread!!.interrupt()
        running = false
        thread = null
    }

    private class LocationTaskRunner(private val owner: LocationTrackerDaemon) : IntervalThread.Task {

        override fun getNextDelayMs(): Long {
            return try {
                LocationInfo.requestLocationUpdates(AppContextHolder.context, owner.requestIntervalMs)
                Log.d("tmp", "location requestsed")
                owner.successDelayMs
            } catch (e: Throwable) {
                L.error(e)
                // Any failure, including an Error, is logged and answered with the shorter retry
                // delay rather than ending the thread.
                owner.retryDelayMs
            }
        }
    }
}
