/*
 * Moves one progress value from 0 (hidden) to 1 (shown) and maps it onto the views. Both views
 * fade; a card scales from 0.8 around a pivot at its top, and a list slides down from a quarter of
 * its height above. Each show or hide cancels the running animation and starts from the current
 * progress, so reversing mid-way carries on without a jump. The hidden listener runs when progress
 * reaches 0: at once when not animated, otherwise when the animation ends.
 */
package com.vk.core.dialogs.actionspopup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import com.vk.core.extensions.screenRect
import com.vk.core.util.Screen

/**
 * Shows and hides a popup's content: the backdrop fades; a card (wrapContent) grows from the
 * anchor's side (its middle with keepSide), a list slides down from under the anchor.
 */
class PopupAnimator(
        private val anchor: View,
        private val background: View,
        private val list: View,
        private val wrapContent: Boolean,
        private val keepSide: Boolean
) {
    private companion object {
        const val DURATION = 200L
        const val START_SCALE = 0.8f
    }

    /**
     * The last value applied, and the start point of the next animation.
     */
    private var progress = 0f
    private var animation: ValueAnimator? = null
    private var onHidden: (() -> Unit)? = null

    fun setOnHiddenListener(listener: () -> Unit) {
        onHidden = listener
    }

    fun show(animated: Boolean) = animateTo(1f, animated)

    fun hide(animated: Boolean) = animateTo(0f, animated)

    private fun animateTo(target: Float, animated: Boolean) {
        animation?.let {
            // Listeners are removed before cancel, because cancel also ends the animator and would
            // otherwise run onAnimationEnd for the old target. A hide that is interrupted
            // therefore never reports hidden.
            it.removeAllListeners()
            it.cancel()
        }
        animation = null
        if (!animated) {
            apply(target)
            finished(target)
            return
        }
        // Starts from the current progress but always lasts 200 ms. For example, a hide at 0.6
        // runs from 0.6 to 0 over the full duration.
        animation = ValueAnimator.ofFloat(progress, target).apply {
            duration = DURATION
            addUpdateListener { apply(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: Animator) {
                    animation = null
                    finished(target)
                }
            })
            start()
        }
    }

    private fun finished(target: Float) {
        if (target == 0f) {
            onHidden?.invoke()
        }
    }

    private fun apply(value: Float) {
        progress = value
        background.alpha = value
        list.alpha = value
        if (wrapContent) {
            list.pivotX = when {
                keepSide -> list.width / 2f
                // An anchor in the right half of the screen puts the pivot at the card's right
                // edge, so the card grows leftward from the anchor's side. Otherwise it grows from
                // its left edge.
                anchor.screenRect().exactCenterX() > Screen.width() / 2 -> list.width.toFloat()
                else -> 0f
            }
            list.pivotY = 0f
            // For example, a value of 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
            val scale = START_SCALE + (1 - START_SCALE) * value
            list.scaleX = scale
            list.scaleY = scale
        } else {
            // At 0 the list sits a quarter of its height up. For example, a 400 px list starts at
            // -100 and slides to 0.
            list.translationY = -list.height * (1 - value) / 4
        }
    }
}
