/*
 * Forwards foreground-service state changes to a callback: the constructor registers an inner
 * listener with JobsForegroundServiceController, which passes each change to listener.
 * isForegroundServiceRunning reads the current state directly from the controller.
 */
package com.vk.instantjobs.utils

import com.vk.instantjobs.services.JobsForegroundServiceController

class ForegroundServiceDetector(private val listener: (isRunning: Boolean) -> Unit) {

    private val forwarder = ForegroundListener()

    init {
        JobsForegroundServiceController.addListener(forwarder)
    }

    private inner class ForegroundListener : JobsForegroundServiceController.Listener {
        override fun onForegroundChanged(running: Boolean) {
            notifyListener(running)
        }
    }

    private fun notifyListener(running: Boolean) {
        listener(running)
    }

    fun isForegroundServiceRunning(): Boolean {
        return JobsForegroundServiceController.isRunning()
    }
}
