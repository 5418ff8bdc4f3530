/*
 * Main-thread helpers sharing one Handler on the main looper. runOnUiThread runs the task at once
 * when already on the main thread, while postDelayed always queues it. cancel removes every
 * still-queued post of that same Runnable instance.
 */
package com.vk.core.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun assertMainThread() {
        // check throws IllegalStateException with this message when called off the main looper.
        check(isMainThread()) { "Must be called on the main thread" }
    }

    /** Runs the task on the main thread: at once there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        if (isMainThread()) task.run() else handler.post(task)
    }

    /** Runs the task on the main thread after the delay. */
    @JvmStatic
    fun postDelayed(task: Runnable, delayMs: Long) {
        handler.postDelayed(task, delayMs)
    }

    /** Drops a task posted with postDelayed that has not run yet. */
    @JvmStatic
    fun cancel(task: Runnable) {
        handler.removeCallbacks(task)
    }
}
