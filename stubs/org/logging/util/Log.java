/* Stand-in for the unserved logging library of the native voice engine: writes to the platform log. */
package org.logging.util;

public class Log {
    public static void write(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
