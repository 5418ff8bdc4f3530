/*
 * Builds a long-lasting Snackbar over the activity's content, in app colours, with an optional
 * start icon and one optional action.
 */
package com.vk.core.dialogs.snackbar

import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.ContextExt

/** A message bar at the bottom of the context's activity: light, or dark with dark = true. */
object VkSnackbar {
    class Builder @JvmOverloads constructor(private val context: Context, private val dark: Boolean = false) {
        /**
         * 0 means no icon.
         */
        private var icon = 0
        /**
         * Empty until set, so show without a message gives a bar with no text.
         */
        private var message: CharSequence = ""
        private var actionText: CharSequence? = null
        private var action: (() -> Unit)? = null

        fun setIcon(icon: Int): Builder {
            this.icon = icon
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        fun setAction(text: CharSequence, action: () -> Unit): Builder {
            this.actionText = text
            this.action = action
            return this
        }

        /** Shows the bar over the activity's content; null outside an activity. */
        fun show(): Snackbar? {
            // Anchored to the activity's content view; when no activity can be found, nothing is
            // shown.
            val content = ContextExt.toActivity(context)?.findViewById<View>(android.R.id.content) ?: return null
            val snackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG)
            // The action is added only when its text was set. The lambda is read at tap time.
            actionText?.let { text -> snackbar.setAction(text) { action?.invoke() } }
            // Background and text take opposite colours: a dark bar has light text, and a light
            // bar has dark text.
            snackbar.view.setBackgroundColor(ContextCompat.getColor(context, if (dark) R.color.vk_snackbar_dark else R.color.vk_snackbar_light))
            // Finds the text by the design library's snackbar_text id, so the colour and icon are
            // applied to the library's own message view.
            val text = snackbar.view.findViewById<TextView>(android.support.design.R.id.snackbar_text)
            text.setTextColor(ContextCompat.getColor(context, if (dark) R.color.vk_snackbar_light else R.color.vk_snackbar_dark))
            // Icon 0 leaves the start of the text empty.
            text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            snackbar.show()
            return snackbar
        }
    }
}
