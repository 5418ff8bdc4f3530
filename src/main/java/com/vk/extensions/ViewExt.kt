package com.vk.extensions

import android.os.SystemClock
import android.view.View

object ViewExt {
    private var lastClick = 0L

    /** True for a click that follows the last allowed one within 400 ms; an allowed click starts the pause anew. */
    @JvmStatic
    fun isClickBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 400) {
            return true
        }
        lastClick = now
        return false
    }

    @JvmStatic
    fun setVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun setInvisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun setGone(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun setPaddings(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }
}

/** Runs the action on each click of the view. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }
