/*
 * Builds and shows a popup list of text actions anchored to a view. ActionsPopupBuilder collects
 * ActionItems; its show creates an ActionItemAdapter over them, makes each row click run the
 * item's listener and then hide the popup, and shows a new ActionsPopup. showInternal inflates the
 * content, which also fills the backgroundView and listView fields, then places a
 * PopupWindowImplementation next to the anchor in fullscreen mode or in a band below it otherwise.
 * A non-null popupWindow marks the popup as showing, and the dismiss listener clears it.
 */
package com.vk.core.dialogs.actionspopup

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.drawable.CompositeNinePatchDrawable
import com.vk.core.extensions.ViewGroupExt
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.vc.KeyboardController
import com.vk.extensions.ViewExt
import com.vk.resources.R

class ActionsPopup private constructor(
    private val anchorView: View,
    private val fullscreen: Boolean,
    private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) {

    class ActionItem constructor(
        val text: String,
        val icon: Drawable?,
        val checked: Boolean,
        val clickListener: () -> Unit
    )

    /**
     * Pixel sizes computed once; textMarginStart and textMarginEnd are also read by
     * ActionItemAdapter.
     */
    companion object ActionsPopupCompanion {
        private val maxWidth = Screen.dp(480f)
        private val padding = Screen.dp(16)
        private val paddingTop = Screen.dp(24)
        private val paddingBottom = Screen.dp(40)
        internal val textMarginStart = Screen.dp(20)
        internal val textMarginEnd = Screen.dp(44)
    }

    private var popupWindow: PopupWindowImplementation? = null
    private var onShowListener: (() -> Unit)? = null
    private var onHideListener: (() -> Unit)? = null
    /**
     * Both are set by createContentView and read by showInternal, so they exist only after the
     * first show.
     */
    private lateinit var backgroundView: View
    private lateinit var listView: View

    class ActionsPopupBuilder constructor(
        private val anchor: View,
        private val fullscreen: Boolean,
        private val checkItemColor: Int = R.attr.primary
    ) {
        private val items = arrayListOf<ActionItem>()

        fun addItem(text: String, icon: Drawable? = null, checked: Boolean = false, listener: () -> Unit): ActionsPopupBuilder {
            items.add(ActionItem(text, icon, checked, listener))
            return this
        }

        fun getItems() = items

        fun getCheckColor() = checkItemColor

        fun show(): ActionsPopup {
            val adapter = ActionItemAdapter(this)
            return ActionsPopup(anchor, fullscreen, adapter).also {
                adapter.setItems(items)
                // it is the popup being created, so a row click runs the item's listener first and
                // then closes that same popup.
                adapter.setOnItemClickListener { item -> item.clickListener(); it.hide() }
                it.show()
            }
        }
    }

    private fun createBackground(context: Context, elevated: Boolean): Drawable {
        // elevated receives fullscreen, so the fullscreen popup gets the 16 elevation shadow and
        // the other the 8 one.
        val (shadowRes, fillRes) = if (!elevated) {
            R.drawable.bg_card_elevation8_shadow to R.drawable.bg_card_elevation8_fill
        } else {
            R.drawable.bg_card_elevation16_shadow to R.drawable.bg_card_elevation16_fill
        }
        val shadowDrawable = ContextCompat.getDrawable(context, shadowRes)!!
        val fillDrawable = ContextCompat.getDrawable(context, fillRes)!!
        return CompositeNinePatchDrawable(shadowDrawable, fillDrawable, VKThemeHelper.resolveColor(R.attr.modal_card_background))
    }

    private fun createContentView(context: Context): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_dialog_actions, null)
        val list = contentView.findViewById<RecyclerView>(R.id.actions)
        list.background = createBackground(context, fullscreen)
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(context)
        list.layoutAnimation = null
        list.itemAnimator = null
        list.adapter = adapter
        // Measured with screen-sized AT_MOST specs so that showInternal can read measuredWidth and
        // measuredHeight before the popup is displayed.
        if (fullscreen) {
            ViewExt.setPaddings(list, padding, paddingTop, padding, paddingBottom)
            val width = Screen.width()
            val height = Screen.height()
            val wms = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
            val hms = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
            list.measure(wms, hms)
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        } else {
            // The list width is the screen width capped at maxWidth, centred horizontally.
            val width = if (Screen.width() < maxWidth) Screen.width() else maxWidth
            list.layoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL)
        }
        this.listView = list

        val backgroundView = contentView.findViewById<View>(R.id.actionsBackground)
        // Fullscreen mode drops the backdrop drawable, but a tap outside the list still hides the
        // popup through the listener below.
        if (fullscreen) {
            backgroundView.background = null
        }
        backgroundView.setOnClickListener { hide() }
        this.backgroundView = backgroundView
        return contentView
    }

    fun show(): ActionsPopup {
        return showInternal(0, false)
    }

    /**
     * Adds the anchor's height to the vertical offset; centered affects only fullscreen placement.
     */
    fun show(centered: Boolean): ActionsPopup {
        return showInternal(anchorView.height, centered)
    }

    private fun showInternal(yOffset: Int, centered: Boolean): ActionsPopup {
        // Repeated show calls return the same popup without rebuilding it.
        if (isShowing()) {
            return this
        }
        onShowListener?.invoke()
        val context = anchorView.context
        val contentView = createContentView(context)
        // These read the lateinit fields, so they must come after createContentView.
        val backgroundView = backgroundView
        val listView = listView
        val popup = PopupWindowImplementation(contentView, anchorView, backgroundView, listView, fullscreen, centered)
        popup.setOnDismissListener {
            popupWindow = null
        }
        if (fullscreen) {
            val r = ViewGroupExt.getViewRect(anchorView)
            val x: Int
            // Centres the list on the anchor; for example, a list of 300 px, an anchor of 100 px
            // and a left edge at 50 give x = 50 - (300 - 100) / 2 = -50.
            if (centered) {
                x = if (listView.measuredWidth > anchorView.width) {
                    r.left - (listView.measuredWidth - anchorView.width) / 2
                } else {
                    r.left + (anchorView.width - listView.measuredWidth) / 2
                }
            } else {
                // If the anchor's centre is right of mid-screen, the right edges line up;
                // otherwise the left edges do. Either way the list reaches padding beyond the
                // anchor.
                x = if (r.exactCenterX() > Screen.width() / 2) {
                    r.right - listView.measuredWidth + padding
                } else {
                    r.left - padding
                }
            }
            val y = r.top - padding + yOffset
            val bottom = y + listView.measuredHeight
            var screenHeight = Screen.realHeight()
            // The keyboard height is removed from the usable height. For example, y 1800 with a
            // list height of 400 gives a bottom of 2200; with a visible area of 2000, the popup is
            // lifted by 200 to y 1600.
            if (KeyboardController.isKeyboardVisible()) {
                screenHeight -= KeyboardController.getKeyboardHeight()
            }
            // Shift the popup up only when it would overflow the visible area
            val shift = if (bottom > screenHeight) (bottom - screenHeight) else 0
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y - shift)
        } else {
            // Non-fullscreen popups go at x 0, at a y equal to the anchor's height plus the status
            // bar height.
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, anchorView.height + getStatusBarHeight())
        }
        this.popupWindow = popup
        return this
    }

    private fun getStatusBarHeight(): Int {
        // Falls back to 24dp when the platform dimen is not found, because getIdentifier then
        // returns 0.
        var result = Screen.dp(24)
        val resourceId = AppContextHolder.context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = AppContextHolder.context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * True from a completed showInternal until the dismiss listener clears popupWindow.
     */
    fun isShowing() = popupWindow != null

    fun hide() {
        if (!isShowing()) {
            return
        }
        // The hide listener runs before dismissal, and only while the popup is showing.
        onHideListener?.invoke()
        popupWindow?.dismiss()
    }
}
