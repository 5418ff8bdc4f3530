/*
 * A process-wide flag that the controller sets as progress notifications come and go; listeners
 * hear each real change.
 */
package com.vk.instantjobs.services

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether the jobs run in the foreground: on while a job shows its progress notification, which
 * keeps the app going as a foreground service. Listeners hear each change.
 */
object JobsForegroundServiceController {
    interface Listener {
        fun onForegroundChanged(running: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    @Volatile
    private var running = false

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun isRunning() = running

    @JvmStatic
    fun setRunning(running: Boolean) {
        // Only a real change is reported: setting true twice notifies once. Listeners are called
        // outside the lock.
        synchronized(this) {
            if (this.running == running) return
            this.running = running
        }
        listeners.forEach { it.onForegroundChanged(running) }
    }
}
