package com.dalsaza.lite.utils;

import android.text.TextUtils;
import android.util.Log;

/** The app's log: the first value is the tag, the rest the message. */
public class L {
    public static void e(Object... values) {
        Log.e(String.valueOf(values[0]), TextUtils.join(" ", java.util.Arrays.asList(values).subList(1, values.length)));
    }

    /** Logs the error with its stack trace. */
    public static void error(Throwable t) {
        Log.e("L", String.valueOf(t), t);
    }
}
