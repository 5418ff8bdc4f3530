package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextExt {
    /** The activity a context belongs to, unwrapping context wrappers; null outside an activity. */
    @JvmStatic
    fun toActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper && c !is Activity) {
            c = c.baseContext
        }
        return c as? Activity
    }
}
