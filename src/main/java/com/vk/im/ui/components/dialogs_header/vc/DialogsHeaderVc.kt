/*
 * Keeps the last filter and connection state the header was given and derives its text from both,
 * so either setter can be called in any order.
 */
package com.vk.im.ui.components.dialogs_header.vc

import android.view.View
import android.widget.TextView
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.dalsaza.lite.R

/** What the dialogs header tells: the list's title, or how the connection stands. */
enum class HeaderInfo { CONNECTED, REFRESHING, CONNECTING, WAIT_FOR_NETWORK }

/** The dialogs list's header: a tap on it switches between all and unread dialogs. */
class DialogsHeaderVc(private val view: TextView, onClick: () -> Unit) {
    private var filter = DialogsFilter.MAIN
    /**
     * Until setHeaderInfo is first called, the header reads as connecting.
     */
    private var info = HeaderInfo.CONNECTING

    init {
        view.setOnClickListener { onClick() }
    }

    fun setDialogsFilter(filter: DialogsFilter) {
        this.filter = filter
        // Reapplies the stored info so the title follows the new filter; while the info is not
        // CONNECTED, the text stays the connection state.
        setHeaderInfo(info)
    }

    fun setHeaderInfo(info: HeaderInfo) {
        this.info = info
        // Example: info CONNECTED with filter UNREAD shows the unread title, while info REFRESHING
        // shows the refreshing text whatever the filter.
        view.setText(when (info) {
            HeaderInfo.REFRESHING -> R.string.vkim_header_refreshing
            HeaderInfo.CONNECTING -> R.string.vkim_header_connecting
            HeaderInfo.WAIT_FOR_NETWORK -> R.string.vkim_header_wait_for_network
            HeaderInfo.CONNECTED -> when (filter) {
                DialogsFilter.MAIN -> R.string.vkim_dialogs_all
                DialogsFilter.UNREAD -> R.string.vkim_dialogs_unread
                DialogsFilter.REQUESTS -> R.string.vkim_dialogs_requests
            }
        })
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }
}
