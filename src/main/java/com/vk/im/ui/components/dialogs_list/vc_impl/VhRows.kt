/*
 * Holders for the list's extra rows: the requests count, the requests info, the show-all link and
 * the loading spinner. All text rows come from row, so they share padding and full width. Holders
 * with a listener forward taps to it once setListener has been called.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.Screen

/** A plain row of the dialogs list: one line of text. */
private fun row(context: Context) = TextView(context).apply {
    // 16 dp on every side, converted to pixels for this screen.
    val padding = Screen.dp(16)
    setPadding(padding, padding, padding, padding)
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** Above the main list: how many message requests wait; a tap lists them. */
class VhRequestsCount(private val view: TextView) : RecyclerView.ViewHolder(view) {
    interface Listener {
        fun onRequestsClick()
    }

    fun setListener(listener: Listener) {
        view.setOnClickListener { listener.onRequestsClick() }
    }

    fun bind(count: Int) {
        // count is passed both to pick the plural form and as its format argument. Example: 1 and
        // 5 pick different forms, each with the number inside.
        view.text = view.resources.getQuantityString(R.plurals.vkim_requests_count, count, count)
    }

    companion object {
        fun create(parent: ViewGroup) = VhRequestsCount(row(parent.context))
    }
}

/** Above the requests: what they are. */
class VhRequestsInfo(view: TextView) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup) = VhRequestsInfo(row(parent.context).apply { setText(R.string.vkim_requests_info) })
    }
}

/** Below the unread dialogs: a tap shows all of them. */
class VhSwitchToFilterAll(private val view: TextView) : RecyclerView.ViewHolder(view) {
    interface Listener {
        fun onFilterAllClick()
    }

    fun setListener(listener: Listener) {
        view.setOnClickListener { listener.onFilterAllClick() }
    }

    companion object {
        fun create(parent: ViewGroup) = VhSwitchToFilterAll(row(parent.context).apply { setText(R.string.vkim_show_all) })
    }
}

/** The last row while more dialogs load. */
class VhLoad(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        @JvmStatic
        fun create(parent: ViewGroup) = VhLoad(ProgressBar(parent.context).apply {
            // Full width and a fixed 48 dp high, so the spinner row keeps its size.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(48))
            foregroundGravity = Gravity.CENTER
        })
    }
}
