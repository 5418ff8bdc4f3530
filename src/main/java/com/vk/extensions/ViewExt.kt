package com.vk.extensions

import android.os.SystemClock

object ViewExt {
    private var lastClick = 0L

    /** True for a click that follows the last allowed one within 400 ms; an allowed click starts the pause anew. */
    @JvmStatic
    fun isClickBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 400) {
            return true
        }
        lastClick = now
        return false
    }
}
