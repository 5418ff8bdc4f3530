/*
 * Params carries a target alpha and visibility, starting fully opaque and visible, and applyParams
 * moves a view to them.
 */
package com.vk.cameraui.utils

import android.view.View

/** Shows and hides the camera screen's views: their alpha and visibility, faded or at once. */
class Positioner {
    class Params {
        internal var alphaValue = 1f
        internal var visibilityValue = View.VISIBLE

        fun setAlpha(alpha: Float) {
            alphaValue = alpha
        }

        fun setVisibility(visibility: Int) {
            visibilityValue = visibility
        }
    }

    /**
     * Gives Java callers an overload without delay, which is then 0.
     */
    @JvmOverloads
    fun applyParams(view: View, params: Params, animate: Boolean, delay: Long = 0) {
        // Cancels any running fade first, so the latest call decides where the view ends up.
        view.animate().cancel()
        if (!animate) {
            view.alpha = params.alphaValue
            view.visibility = params.visibilityValue
            return
        }
        // A view being shown is made visible before it fades in. A view being hidden keeps its
        // visibility until the 200 ms fade ends, which starts after delay.
        if (params.visibilityValue == View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(params.alphaValue).setStartDelay(delay).setDuration(200).withEndAction { view.visibility = params.visibilityValue }.start()
    }
}
