/*
 * View helpers callable from Java: margin setters, a visibility check, and screen bounds built
 * from getLocationOnScreen plus the view's current size.
 */
package com.vk.core.extensions

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object ViewGroupExt {
    @JvmStatic
    fun setMarginStart(view: View, margin: Int) {
        // Throws ClassCastException when the view's layout params carry no margins. Assigning the
        // params back afterwards makes the view request a new layout.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = margin
        view.layoutParams = params
    }

    @JvmStatic
    fun setMarginEnd(view: View, margin: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = margin
        view.layoutParams = params
    }

    @JvmStatic
    fun isGone(view: View): Boolean = view.visibility == View.GONE

    /** The view's bounds on the screen. */
    @JvmStatic
    fun getViewRect(view: View): Rect = view.screenRect()
}

/** The view's bounds on the screen. */
fun View.screenRect(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    // Example: a 100×40 view at screen position (10, 20) gives Rect(10, 20, 110, 60). Before the
    // view is laid out, its width and height are 0.
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}
