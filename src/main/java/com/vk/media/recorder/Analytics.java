/*
 * Tracks broadcast connections: the elapsed-realtime moment of the latest one and a running count.
 */
package com.vk.media.recorder;

import android.os.SystemClock;

/** How a broadcast goes: since when it is on air and how often it connected. */
public class Analytics {
    private long connectedAt;
    private int connects;

    public void onConnected() {
        connectedAt = SystemClock.elapsedRealtime();
        connects++;
    }

    /** Seconds on air since the last connection, 0 before one. */
    public int getSecondsOnAir() {
        // A connectedAt of 0 means never connected; for example, 90,500 ms since connecting gives
        // 90.
        return connectedAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - connectedAt) / 1000);
    }

    public int getConnects() {
        return connects;
    }
}
