/*
 * Converts the device clock to server time and back using the offset that ServerClock holds, read
 * fresh on every call. currentTimeMillis(), now() and getServerTime() all give the same value;
 * toLocalTime subtracts the offset again.
 */
package com.vk.core.network;

import com.vk.utils.time.ServerClock;

/** The current time as the server counts it: the device clock corrected by the offset ServerClock learnt. */
public class TimeProvider {
    public static final TimeProvider instance = new TimeProvider();

    public static long currentTimeMillis() {
        return instance.getServerTime();
    }

    /** The device time zone's offset from UTC now, in milliseconds. */
    public static int timeZoneOffsetMillis() {
        // The zone offset is taken at the current server time, so it reflects daylight saving in
        // force now.
        return java.util.TimeZone.getDefault().getOffset(currentTimeMillis());
    }

    /** The server's current time in milliseconds. */
    public long getServerTime() {
        return System.currentTimeMillis() + ServerClock.getOffset();
    }

    /** The server's current time in milliseconds. */
    public static long now() {
        return instance.getServerTime();
    }

    /** A time in the server's milliseconds on the device's clock. */
    public static long toLocalTime(long serverTime) {
        // Example: with an offset of 5000 ms, server time 1000005000 maps to 1000000000 on the
        // device.
        return serverTime - ServerClock.getOffset();
    }
}
