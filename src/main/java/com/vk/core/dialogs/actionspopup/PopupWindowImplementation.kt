/*
 * Shows a popup window of actions next to an anchor view, animating it in and out. Its size is set
 * once at construction, from the list's measured size or, otherwise, as full width and the screen
 * height minus the anchor and status bar. Each show call goes through animate, which builds a
 * PopupAnimator, hides it at once, shows the window and then, on a later main-thread pass, shifts
 * the content horizontally and animates it in. dismiss animates out first and calls the platform
 * dismiss only once hiding finishes.
 */
package com.vk.core.dialogs.actionspopup

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.vk.core.extensions.screenRect
import com.vk.core.util.Screen
import kotlin.math.max

class PopupWindowImplementation(
        container: View,
        private val anchorView: View,
        private val background: View,
        private val list: View,
        private val wrapContent: Boolean,
        private val keepSide: Boolean
) : PopupWindow(container) {

    private companion object {
        private val edgeOffset = Screen.dp(16)
    }

    private val handler = Handler()
    private var animator: PopupAnimator? = null
    /**
     * Orientation at construction time, which the layout listener compares against.
     */
    private var orientation = anchorView.context.resources.configuration.orientation
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val currentOrientation = anchorView.context.resources.configuration.orientation
        // Only wrap-content popups close on rotation, because their size came from a measurement
        // taken in the old orientation.
        if (wrapContent && orientation != currentOrientation) {
            dismiss()
        }
    }

    init {
        updateSize(wrapContent, anchorView, list)
        isFocusable = true
        animationStyle = 0
        setBackgroundDrawable(BackgroundDrawable())
        inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    }

    private fun animate(action: () -> Unit) {
        animator = PopupAnimator(anchorView, background, list, wrapContent, keepSide)
        // Hidden without animation so the list does not flash before the posted show runs.
        animator?.hide(false)

        anchorView.addOnLayoutChangeListener(layoutChangeListener)

        action()

        // Posted so both screen rects are read after the window has been shown.
        handler.post {
            if (wrapContent) {
                val anchorRect = anchorView.screenRect()
                val contentView = contentView
                val contentRect = contentView.screenRect()

                // Shift the popup horizontally so it stays aligned with the anchor's side of the screen
                if (!keepSide) {
                    if (anchorRect.exactCenterX() > Screen.width() / 2) {
                        // Shifts right only when the anchor's right edge extends past the
                        // content's right edge minus edgeOffset, and max keeps the shift from
                        // going negative.
                        contentView.translationX = max(0, anchorRect.right - (contentRect.right - edgeOffset)).toFloat()
                    } else {
                        contentView.translationX = -max(0, contentRect.left + edgeOffset - anchorRect.left).toFloat()
                    }
                }
            }

            animator?.show(true)
        }
    }

    private fun updateSize(wrapContent: Boolean, anchor: View, list: View) {
        val size = if (wrapContent) list.measuredWidth to list.measuredHeight
        else ViewGroup.LayoutParams.MATCH_PARENT to Screen.height() - anchor.height - Screen.statusBarHeight()

        width = size.first
        height = size.second
    }

    override fun dismiss() {
        anchorView.removeOnLayoutChangeListener(layoutChangeListener)
        handler.removeCallbacksAndMessages(null)

        animator?.let { current ->
            current.setOnHiddenListener { animator = null; super.dismiss() }
            current.hide(true)
        }
    }

    /**
     * Each show overload is wrapped by animate.
     */
    override fun showAsDropDown(anchor: View) = animate { super.showAsDropDown(anchor) }
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) = animate { super.showAsDropDown(anchor, xoff, yoff) }
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) = animate { super.showAsDropDown(anchor, xoff, yoff, gravity) }
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) = animate { super.showAtLocation(parent, gravity, x, y) }
}
