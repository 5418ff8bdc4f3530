/*
 * Animates a list container in and out. Showing grows a clip rectangle from zero height to the
 * full measured size, fades from 0.4 to 1 and slides down from 16 dp above over 225 ms; hiding
 * fades to 0 while sliding up 16 dp over 150 ms. The running set is kept in showAnimator or
 * hideAnimator, and isShown reads those fields with the visibility. Each show or hide first
 * cancels running sets and pending posted starts, and an end listener clears both fields and sets
 * the final visibility.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_actions_delegate.impl

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.RectEvaluator
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v4.view.animation.FastOutLinearInInterpolator
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.view.View
import com.vk.core.util.Screen

internal class ListAnimator23(
        private val view: View
) : ListAnimator {

    private companion object {
        /**
         * Negative, so the list enters from above its rest position and leaves upward.
         */
        private val showOffset = -Screen.dpToPx(16).toFloat()
        private val showInterpolator = LinearOutSlowInInterpolator()

        private val hideOffset = -Screen.dpToPx(16).toFloat()
        private val hideInterpolator = FastOutLinearInInterpolator()
    }

    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun show(animate: Boolean) {
        if (isShown()) return

        if (animate) {
            showAnimated()
        } else {
            showImmediately()
        }
    }

    override fun isShown(): Boolean {
        // Example: during a hide the view is still VISIBLE but hideAnimator is set, so this
        // returns false; a second hide is then ignored, while a show can still start.
        return isShowRunning() || (isViewVisible(view) && !isHideRunning())
    }

    override fun hide(animate: Boolean) {
        if (!isShown()) return

        if (animate) {
            hideAnimated()
        } else {
            hideImmediately()
        }
    }

    private fun showImmediately() {
        cancelAnimations()

        view.visibility = View.VISIBLE
        // Clears any clip left by a cancelled show animation so the whole view draws.
        view.clipBounds = null
        view.alpha = 1f
        view.translationY = 0f
    }

    private fun showAnimated() {
        cancelAnimations()

        // Without a measured height the clip rectangle would be empty, so the view is made
        // INVISIBLE to get laid out, and the start runs 50 ms later.
        if (isLaidOut()) {
            startShowAnimation()
        } else {
            hideThenPost(Runnable { startShowAnimation() })
        }
    }

    private fun startShowAnimation() {
        // The clip starts as a zero-height strip at the top, so the list is revealed from the top
        // down.
        val fullyHiddenRect = Rect(0, 0, view.measuredWidth, 0)
        val fullyShownRect = Rect(0, 0, view.measuredWidth, view.measuredHeight)
        view.clipBounds = fullyHiddenRect
        view.alpha = 0.4f
        view.translationY = showOffset
        view.visibility = View.VISIBLE

        // Drives the clipBounds setter by property name, interpolating between the rectangles with
        // RectEvaluator.
        val rect = ObjectAnimator.ofObject(view, "clipBounds", RectEvaluator(), fullyHiddenRect, fullyShownRect)
        val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0.4f, 1.0f)
        val translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, showOffset, 0f)

        showAnimator = AnimatorSet().apply {
            addListener(AnimatorEndListener(View.VISIBLE))
            duration = 225
            interpolator = showInterpolator
            playTogether(rect, alpha, translationY)
            start()
        }
    }

    private fun hideImmediately() {
        cancelAnimations()

        view.visibility = View.GONE
    }

    private fun hideAnimated() {
        cancelAnimations()

        if (isLaidOut()) {
            startHideAnimation()

        } else {
            hideThenPost(Runnable { startHideAnimation() })
        }
    }

    private fun startHideAnimation() {
        val fullyShownYPos = 0f
        val fullyHiddenYPos = hideOffset

        // Starts from the fully shown state, so a hide that cancelled a running show jumps to full
        // size before fading.
        view.clipBounds = null
        view.alpha = 1f
        view.translationY = fullyShownYPos
        view.visibility = View.VISIBLE

        val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        val translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fullyShownYPos, fullyHiddenYPos)

        hideAnimator = AnimatorSet().apply {
            // A cancel also ends the set and sets GONE; a following show sets the visibility again
            // after cancelling.
            addListener(AnimatorEndListener(View.GONE))
            duration = 150
            interpolator = hideInterpolator
            playTogether(alpha, translationY)
            start()
        }
    }

    private fun hideThenPost(runnable: Runnable) {
        view.visibility = View.INVISIBLE // Чтобы отобразить для расчета размеры.
        // While this runnable waits, neither animator field is set and the view is INVISIBLE, so
        // isShown returns false.
        handler.postDelayed(runnable, 50)
    }

    private fun cancelAnimations() {
        showAnimator?.cancel()
        showAnimator = null
        hideAnimator?.cancel()
        hideAnimator = null
        // Passing null removes every pending callback on this handler, including a delayed start
        // from hideThenPost.
        handler.removeCallbacksAndMessages(null)
    }

    private fun isLaidOut(): Boolean {
        return !view.isLayoutRequested && view.measuredHeight > 0
    }

    private fun isViewVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

    private fun isShowRunning(): Boolean {
        return showAnimator != null
    }

    private fun isHideRunning(): Boolean {
        return hideAnimator != null
    }

    inner class AnimatorEndListener(
            private val visibility: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Both fields are cleared whichever set ended, so after cancelAnimations neither
            // remains set.
            showAnimator = null
            hideAnimator = null
            view.visibility = visibility
        }
    }
}
