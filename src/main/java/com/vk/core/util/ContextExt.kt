package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue

object ContextExt {
    /** The colour the context's theme gives the attribute (0 where the theme has none). */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }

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

fun Context.toast(resId: Int) = android.widget.Toast.makeText(this, resId, android.widget.Toast.LENGTH_SHORT).show()

fun Context.getDrawableCompat(resId: Int): android.graphics.drawable.Drawable = android.support.v4.content.ContextCompat.getDrawable(this, resId)!!

fun Context.getColorCompat(resId: Int): Int = android.support.v4.content.ContextCompat.getColor(this, resId)
