/*
 * Gathers view helpers that Java calls through @JvmStatic members and Kotlin through extensions
 * that delegate to them. The click throttle keeps one timestamp for the whole process, so a click
 * on any view blocks clicks on every other view for 400 ms. runWhenMeasured holds work back until
 * layout gives the view a width.
 */
package com.vk.extensions

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

object ViewExt {
    /**
     * The elapsedRealtime of the last allowed click, shared by all callers; it starts at 0.
     */
    private var lastClick = 0L

    /** True for a click that follows the last allowed one within 400 ms; an allowed click starts the pause anew. */
    @JvmStatic
    fun isClickBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // E.g. with the last allowed click at 1000, a click at 1300 is blocked and leaves
        // lastClick at 1000; one at 1400 passes and moves it to 1400.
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

    @JvmStatic
    fun findView(view: View, id: Int): View? = view.findViewById(id)

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        // false gives GONE, not INVISIBLE, so the view gives up its space; show and hide below
        // work the same way.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setOnClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    /** Runs the action once the view has its size: at once when laid out, else after its next layout. */
    @JvmStatic
    fun runWhenMeasured(view: View, action: () -> Unit) {
        // Only the width is checked, so a view with a width but no height runs the action at once.
        if (view.width > 0) {
            action()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the action runs once even though layout
                // passes repeat.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        })
    }
}

fun View.setVisible(visible: Boolean) = ViewExt.setVisible(this, visible)

fun View.show() = setVisible(true)

fun View.hide() = setVisible(false)

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

/** The click of the child with that id. */
fun View.onClick(id: Int, action: (View) -> Unit) = findViewById<View>(id).onClick(action)

fun View.setOnClick(action: (View) -> Unit) = onClick(action)

fun <T : View> View.find(id: Int): T? = findViewById(id)

/** Sets the named margins (pixels) of the view's margin layout params; the others stay. */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // Does nothing when the view has no params or they are not margin params.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    // Assigning the params back makes the view lay out again with the new margins.
    layoutParams = params
}
