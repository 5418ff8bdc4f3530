/*
 * Tracks whether the app is in use and reports each change. Activity start and stop callbacks keep
 * a count of started activities. Every event, including construction and the service detector's
 * callback, calls updateState, which derives the state, stores it only when it differs, and then
 * tells the loggers and listeners. Listeners and loggers live in copy-on-write lists, so they may
 * be added or removed while a notification is being delivered.
 */
package com.vk.instantjobs.components.appstate

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.vk.instantjobs.utils.ForegroundServiceDetector
import com.vk.instantjobs.utils.LoggerController
import com.vk.instantjobs.utils.ThrowableUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's state from its started activities (FOREGROUND_UI) and the jobs' foreground service
 * (FOREGROUND_SERVICE), else IDLE; listeners hear each change.
 */
class DefaultAppStateDetector(context: Context) : AppStateDetector {
    private val listeners = CopyOnWriteArrayList<AppStateDetector.AppStateListener>()
    private val loggers = CopyOnWriteArrayList<LoggerController>()
    /**
     * The detector's callback recomputes the state; its argument only goes into the log message.
     */
    private val serviceDetector = ForegroundServiceDetector { updateState(ThrowableUtils.create("foreground service running: $it")) }
    @Volatile
    private var startedActivities = 0
    @Volatile
    var state = AppState.IDLE
        private set

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The code counts starts and stops instead of tracking one activity, because the
                // next activity starts before the previous one stops: the count goes 1, then 2,
                // then 1, and the state stays FOREGROUND_UI throughout.
                startedActivities++
                updateState(ThrowableUtils.create("started: $activity"))
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
                updateState(ThrowableUtils.create("stopped: $activity"))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Computes the initial state; if it is still IDLE nothing is logged or reported, since the
        // field already holds IDLE.
        updateState(ThrowableUtils.create("init"))
    }

    /** Works the state out anew; cause says why, for the log. */
    fun updateState(cause: Throwable) {
        // Started activities win over the service: with one activity started and the service
        // running, the state is FOREGROUND_UI.
        val now = when {
            startedActivities > 0 -> AppState.FOREGROUND_UI
            serviceDetector.isForegroundServiceRunning() -> AppState.FOREGROUND_SERVICE
            else -> AppState.IDLE
        }
        // The compare and store happen under the lock, so only one caller reports a given change;
        // the reports themselves run outside the lock.
        synchronized(this) {
            if (now == state) return
            state = now
        }
        loggers.forEach { it.log("app state $now, cause: ${cause.message}") }
        listeners.forEach { it.onAppStateChanged(now) }
    }

    override fun addListener(listener: AppStateDetector.AppStateListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AppStateDetector.AppStateListener) {
        listeners.remove(listener)
    }

    fun addLogger(logger: LoggerController) {
        loggers.add(logger)
    }

    fun removeLogger(logger: LoggerController) {
        loggers.remove(logger)
    }
}
