/*
 * Keeps a map of named colours and puts them on views, text and drawables. For each target it
 * records the last colour it applied. animateColor returns an animator, not yet started, that runs
 * from that recorded colour to the key's current one; the caller starts it. The record sits in a
 * companion WeakHashMap shared by every instance, so one theme can animate from a colour another
 * theme applied, and targets can still be garbage collected.
 */
package com.vk.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.TextView
import java.util.WeakHashMap

/**
 * A set of named colours put on views: a view's background, a text's colour, a drawable's tint,
 * at once or animated from the colour the target last got.
 */
class DynamicTheme {
    private val colors = HashMap<String, Int>()

    fun setColor(key: String, color: Int) {
        colors[key] = color
    }

    /**
     * An unknown key gives 0, which is fully transparent.
     */
    fun getColor(key: String) = colors[key] ?: 0

    fun applyColor(view: View, key: String) = view.setBackgroundColor(remember(view, key))

    fun applyColor(view: TextView, key: String) = view.setTextColor(remember(view, key))

    fun applyColor(drawable: Drawable, key: String) = DrawableCompat.setTint(drawable, remember(drawable, key))

    fun animateColor(view: View, key: String) = animate(view, key) { view.setBackgroundColor(it) }

    fun animateColor(view: TextView, key: String) = animate(view, key) { view.setTextColor(it) }

    fun animateColor(drawable: Drawable, key: String) = animate(drawable, key) { DrawableCompat.setTint(drawable, it) }

    /**
     * Records the colour before returning it, so the target's next animation starts from here.
     */
    private fun remember(target: Any, key: String): Int = getColor(key).also { applied[target] = it }

    private fun animate(target: Any, key: String, apply: (Int) -> Unit): Animator {
        // A target that never got a colour starts at the end colour, so its animation shows no
        // change.
        val from = applied[target] ?: getColor(key)
        // The record is updated before the animation runs. A second call made mid-animation
        // therefore starts from the end colour of the first, not from the colour on screen.
        return ValueAnimator.ofArgb(from, remember(target, key)).apply { addUpdateListener { apply(it.animatedValue as Int) } }
    }

    companion object {
        private val applied = WeakHashMap<Any, Int>()

        /** The drawable made ready for tinting of its own. */
        @JvmStatic
        fun wrap(drawable: Drawable): Drawable = DrawableCompat.wrap(drawable.mutate())
    }
}
