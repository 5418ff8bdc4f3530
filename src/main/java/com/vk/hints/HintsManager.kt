/*
 * Shows each hint once. showOnce records the id in the hints preferences, then pops a text view
 * under the anchor rectangle. Local hints map their ids to text resources through TEXTS, while
 * server hints bring their own text. Builder only wraps the id and anchor into a Hint.
 */
package com.vk.hints

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dalsaza.lite.R

/** One-time hints: each hint, named by its id, shows under a place on the screen until it has been seen once. */
object HintsManager {
    private const val PREFS = "hints"
    /**
     * Only ids listed here can show through Hint; an unknown id shows nothing and records nothing.
     */
    private val TEXTS = mapOf("games:add_to_menu" to R.string.hint_games_add_to_menu)

    class Builder(private val id: String, private val anchor: Rect) {
        fun build() = Hint(id, anchor)
    }

    class Hint(private val id: String, private val anchor: Rect) {
        /** Shows the hint's text under its place, unless it was shown before; a tap anywhere hides it. */
        fun show(activity: Activity?) {
            val text = TEXTS[id] ?: return
            // A null activity also shows nothing and records nothing.
            if (activity != null) showOnce(activity, id, activity.getText(text), anchor)
        }
    }

    /** A hint the server sent (its own id and text), shown under a place on the screen. */
    class HintPopup(private val id: String, private val anchor: Rect) {
        fun show(activity: Activity, hint: com.vk.dto.hints.Hint) = showOnce(activity, id, hint.getText(), anchor)
    }

    private fun showOnce(activity: Activity, id: String, text: CharSequence, anchor: Rect) {
        val seen = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The id is stored before the popup appears, so it counts as seen as soon as showing
        // starts.
        if (seen.getBoolean(id, false)) return
        seen.edit().putBoolean(id, true).apply()
        val view = TextView(activity)
        view.text = text
        view.setTextColor(0xFFFFFFFF.toInt())
        view.setBackgroundColor(0xE0303030.toInt())
        val padding = activity.resources.getDimensionPixelSize(R.dimen.hint_padding)
        view.setPadding(padding, padding, padding, padding)
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background, together with isOutsideTouchable, lets a touch outside close
        // the popup.
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = true
        // A tap on the hint itself closes it too.
        view.setOnClickListener { popup.dismiss() }
        // Placed at the anchor's left and bottom, measured from the window's top left corner, so
        // the hint hangs under the anchor.
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, anchor.left, anchor.bottom)
    }
}
