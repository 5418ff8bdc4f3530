/*
 * Thin wrappers over android.util.Log. The varargs methods take the tag from the first value and
 * join the rest with spaces, while the others log under one fixed tag.
 */
package com.dalsaza.lite.utils;

import android.text.TextUtils;
import android.util.Log;

/** The app's log. */
public class L {
    /** An error: the first value is the tag, the rest the message. */
    public static void e(Object... values) {
        // For e("tag", "a", 1) the message is "a 1". One value gives an empty message, and no
        // values throws at values[0].
        Log.e(String.valueOf(values[0]), TextUtils.join(" ", java.util.Arrays.asList(values).subList(1, values.length)));
    }

    /** A debug message: the first value is the tag, the rest the message. */
    public static void d(Object... values) {
        Log.d(String.valueOf(values[0]), TextUtils.join(" ", java.util.Arrays.asList(values).subList(1, values.length)));
    }

    /** Logs the error with its stack trace. */
    public static void error(Throwable t) {
        Log.e("vk", String.valueOf(t), t);
    }

    /** A caught throwable at debug level, under the app's tag "vk", with the values as the message. */
    public static void d(Throwable t, Object... values) {
        // Here every value belongs to the message, and the tag is fixed.
        Log.d("vk", TextUtils.join(" ", values), t);
    }

    /** A debug message under the app's tag "vk". */
    public static void debug(String message) {
        Log.d("vk", message);
    }

    /** An info message under the app's tag "vk". */
    public static void info(String message) {
        Log.i("vk", message);
    }
}
