/*
 * The mirror of the collapse listener: each frame sets the shared clip's right edge between the
 * first child's width and the full recycler width, then invalidates.
 */
package com.dalsaza.lite.live.views.i

import android.animation.ValueAnimator

/** Widens the strip's clip from its first live to all of it. */
internal class ExpandUpdateListener(private val toggle: ToggleClickListener) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val owner = toggle.owner
        val from = collapsedWidth(owner)
        // Example: first child 300, width 1000, fraction 0.25 gives 300 + 175 = 475.
        owner.clipRect.set(0, 0, from + ((owner.recycler.width - from) * animation.animatedFraction).toInt(), owner.recycler.height)
        owner.recycler.invalidate()
    }
}
