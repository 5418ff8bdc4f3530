/*
 * An observer contract for app-state changes: listeners register and unregister, and each one
 * receives every new state.
 */
package com.vk.instantjobs.components.appstate

/** Tells its listeners when the app's state changes. */
interface AppStateDetector {
    interface AppStateListener {
        fun onAppStateChanged(appState: AppState)
    }

    fun addListener(listener: AppStateListener)

    fun removeListener(listener: AppStateListener)
}
