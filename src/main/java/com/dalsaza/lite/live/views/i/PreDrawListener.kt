/*
 * Applies the owner's shared clip rectangle to the strip before each draw. With no animator
 * running, it recomputes the rectangle from the expanded flag; during an animation it keeps the
 * rectangle the update listeners set. collapsedWidth is the first visible child's width, or 0 when
 * the strip has no children.
 */
package com.dalsaza.lite.live.views.i

import android.view.ViewTreeObserver

/** Before each frame the strip is cut to its clip: all of it, or while animating, what the animation reached. */
internal class PreDrawListener(private val owner: NowView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (owner.animator == null) {
            val width = if (owner.expanded) owner.recycler.width else collapsedWidth(owner)
            owner.clipRect.set(0, 0, width, owner.recycler.height)
        }
        owner.recycler.clipBounds = owner.clipRect
        // Returning true lets the frame go ahead and draw.
        return true
    }
}

/** Collapsed, the strip shows its first live only. */
internal fun collapsedWidth(owner: NowView): Int = owner.recycler.getChildAt(0)?.width ?: 0
