/*
 * On each animation frame, moves the right edge of the owner's shared clip rectangle from the full
 * recycler width toward the first child's width, then invalidates so the new clip is drawn.
 */
package com.dalsaza.lite.live.views.i

import android.animation.ValueAnimator

/** Narrows the strip's clip from all of it to its first live. */
internal class CollapseUpdateListener(private val toggle: ToggleClickListener) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val owner = toggle.owner
        val to = collapsedWidth(owner)
        // Example: width 1000, first child 300, fraction 0.5 gives a right edge of 1000 - 350 =
        // 650.
        owner.clipRect.set(0, 0, owner.recycler.width - ((owner.recycler.width - to) * animation.animatedFraction).toInt(), owner.recycler.height)
        owner.recycler.invalidate()
    }
}
