package com.dalsaza.lite.live.views.i

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Button click listener.
 */
internal class ToggleClickListener(
    val owner: NowView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A click during a running animation is ignored. animator is cleared only by the end listeners,
        // so without them the button would stay dead after the first toggle.
        if (owner.animator != null) return
        if (owner.expanded) {
            // Both directions animate a bare 0 to 1 value over 350 ms. Only the attached listeners
            // decide which way the layout moves.
            owner.animator = ObjectAnimator.ofFloat(0F, 1F).apply {
                addUpdateListener(CollapseUpdateListener(this@ToggleClickListener))
                addListener(CollapseEndListener(this@ToggleClickListener))
                duration = 350
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        } else {
            owner.animator = ObjectAnimator.ofFloat(0F, 1F).apply {
                addUpdateListener(ExpandUpdateListener(this@ToggleClickListener))
                addListener(ExpandEndListener(this@ToggleClickListener))
                duration = 350
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
        }
        // The flag flips when the animation starts, not when it ends, so during the animation it
        // already holds the target state.
        owner.expanded = !owner.expanded
    }

    /**
     * Collapse animation end listener, clears animator reference.
     */
    private class CollapseEndListener(
        private val toggle: ToggleClickListener
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            toggle.owner.animator = null
        }
    }

    /**
     * Expand animation end listener, clears animator reference.
     */
    private class ExpandEndListener(
        private val toggle: ToggleClickListener
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            toggle.owner.animator = null
        }
    }
}
