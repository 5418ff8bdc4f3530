/*
 * Measures with elapsedRealtime, which wall-clock changes don't move, and locks only on a call
 * that answers false, so calls inside the window never extend it.
 */
package com.vk.core.util;

import android.os.SystemClock;

/**
 * A throttle: the first isLocked() answers false and locks for the timeout; calls within it answer
 * true.
 */
public class TimeoutLock {

    private final long timeoutMs;

    private long lockedAt = Long.MIN_VALUE;

    public TimeoutLock(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public boolean isLocked() {
        long now = SystemClock.elapsedRealtime();
        // With a 500 ms timeout, calls at 0, 300 and 600 ms answer false, true, false; MIN_VALUE
        // marks a lock never taken.
        if (lockedAt != Long.MIN_VALUE && now - lockedAt < timeoutMs) {
            return true;
        }
        lockedAt = now;
        return false;
    }

}
