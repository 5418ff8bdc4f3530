/*
 * Static helpers for Java callers. getActivity only delegates to ContextExt.toActivity and adds
 * nothing of its own.
 */
package com.dalsaza.lite.utils;

import android.app.Activity;
import android.content.Context;

import com.vk.core.util.ContextExt;

public class Utils {
    /** The activity the context belongs to; null outside one. */
    public static Activity getActivity(Context context) {
        return ContextExt.toActivity(context);
    }
}
