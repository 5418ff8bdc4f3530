/*
 * The three states DefaultAppStateDetector picks from, with the UI taking precedence over the
 * service.
 */
package com.vk.instantjobs.components.appstate

/** What keeps the app going: a screen in sight, the jobs' foreground service, or nothing. */
enum class AppState {
    FOREGROUND_UI, FOREGROUND_SERVICE, IDLE
}
