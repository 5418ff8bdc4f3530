/*
 * Context helpers for drawables, theme colours, toasts and finding the hosting activity.
 * getTintedDrawable builds on getAttrColor and treats a resolved colour of 0 the same as a missing
 * attribute. toActivity walks down the ContextWrapper chain through baseContext until it reaches
 * an Activity or a context that wraps nothing.
 */
package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue

object ContextExt {
    @JvmStatic
    fun drawable(context: Context, resId: Int): android.graphics.drawable.Drawable? = android.support.v4.content.ContextCompat.getDrawable(context, resId)

    /** The drawable in the colour the theme gives the attribute; untinted where the theme has none. */
    @JvmStatic
    fun getTintedDrawable(context: Context, resId: Int, attr: Int): android.graphics.drawable.Drawable? {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // uses of the same resource.
        val drawable = drawable(context, resId)?.mutate() ?: return null
        val color = getAttrColor(context, attr)
        // A fully transparent colour (0) also leaves the drawable untinted.
        if (color != 0) drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        return drawable
    }

    /** The colour the context's theme gives the attribute (0 where the theme has none). */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // With resolveRefs true, references are followed to the final value. value.data is a
        // colour only when the attribute holds one.
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }

    /** The activity a context belongs to, unwrapping context wrappers; null outside an activity. */
    @JvmStatic
    fun toActivity(context: Context?): Activity? {
        var c = context
        // Example: a ContextThemeWrapper around an Activity unwraps once to the Activity. The
        // application context unwraps to a context that wraps nothing, and the result is null.
        while (c is ContextWrapper && c !is Activity) {
            c = c.baseContext
        }
        return c as? Activity
    }
}

/** The activity this context belongs to; null outside an activity. */
fun Context.toActivity(): Activity? = ContextExt.toActivity(this)

fun Context.toast(resId: Int) = android.widget.Toast.makeText(this, resId, android.widget.Toast.LENGTH_SHORT).show()

/**
 * The !! throws when the resource yields no drawable.
 */
fun Context.getDrawableCompat(resId: Int): android.graphics.drawable.Drawable = android.support.v4.content.ContextCompat.getDrawable(this, resId)!!

fun Context.getColorCompat(resId: Int): Int = android.support.v4.content.ContextCompat.getColor(this, resId)
