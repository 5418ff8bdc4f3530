/*
 * A singleton holding one counter; setting it, even to the same value, runs the listener if one is
 * set.
 */
package com.dalsaza.lite

/** Counters the side menu shows beside its rows; the listener hears of each change. */
object MenuCountersState {
    @JvmStatic
    var unreadDialogsCount = 0
        set(value) {
            field = value
            listener?.run()
        }

    @JvmStatic
    var listener: Runnable? = null
}
