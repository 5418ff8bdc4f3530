/*
 * Inflates the invite-link layout and switches between a spinner and the link text, forwarding
 * taps on the link and buttons to the Callback. The channel check is read from the callback at
 * construction and again on every showLink. It hides the invalidate button and picks the hint
 * text. Confirmation and other popups go through one PopupVc, which dismiss closes when the view
 * is torn down.
 */
package com.vk.im.ui.components.chat_invite.make_link

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vk.core.extensions.setOnClick
import com.vk.core.util.showToast
import com.vk.im.engine.models.chats.ChatInviteLink
import com.vk.im.ui.R
import com.vk.im.ui.components.common.NotifyId
import com.vk.im.ui.components.common.NotifyIdUtils
import com.vk.im.ui.components.viewcontrollers.popup.PopupVc

/**
 * The callback must already answer isChannel during construction, since init calls it at once.
 */
class ChatMakeLinkVc(inflater: LayoutInflater, container: ViewGroup, val callback: Callback) {
    val view: View = inflater.inflate(R.layout.vkim_chat_make_link, container, false)
    private val context: Context = container.context

    private val progress: View = view.findViewById(R.id.vkim_progress)
    private val linkText: TextView = view.findViewById(R.id.vkim_chat_link)
    private val invalidateBtn: View = view.findViewById(R.id.vkim_link_invalidate)
    private val copyBtn: View = view.findViewById(R.id.vkim_copy)
    private val shareBtn: View = view.findViewById(R.id.vkim_share)
    private val linkHint: TextView = view.findViewById(R.id.vkim_link_hint)

    private val popup: PopupVc = PopupVc(context)

    init {
        val isChannel = callback.isChannel()

        // Tapping the link text copies it, just like the copy button.
        linkText.setOnClickListener { callback.onCopyClick() }
        invalidateBtn.setOnClick { callback.onInvalidateClick() }
        copyBtn.setOnClick { callback.onCopyClick() }
        shareBtn.setOnClick { callback.onShareClick() }

        updateHints(isChannel)
    }

    private fun updateHints(isChannel: Boolean) {
        if (isChannel) {
            // Channels get no invalidate button, so onInvalidateClick is reachable only for other
            // dialogs.
            invalidateBtn.visibility = View.GONE
            linkHint.setText(R.string.vkim_channel_link_hint)
        } else {
            invalidateBtn.visibility = View.VISIBLE
            linkHint.setText(R.string.vkim_chat_make_link_hint)
        }
    }

    fun showLink(inviteLink: ChatInviteLink) {
        linkText.visibility = View.VISIBLE
        // INVISIBLE, unlike GONE, keeps the view's layout space, so switching states does not
        // shift the layout.
        progress.visibility = View.INVISIBLE
        linkText.text = inviteLink.link

        // Closes any popup open through popup.chats, such as the invalidate confirmation, once a
        // new link is shown.
        popup.chats.dismiss()

        // Read again on each link so the hint and button follow the current dialog.
        updateHints(callback.isChannel())
    }

    fun showNotify(notifyId: NotifyId) {
        NotifyIdUtils.show(notifyId)
    }

    fun showError(e: Throwable) {
        // After an error the spinner stays in place of any previous link text.
        showLoading()
        NotifyIdUtils.showError(e)
    }

    fun showInvalidateConfirm(onSuccess: () -> Unit) {
        popup.chats.showLinkInvalidateDialog(onSuccess)
    }

    fun dismiss() {
        popup.dismissAll()
    }

    fun showLoading() {
        linkText.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
    }

    fun showRefreshed() {
        context.showToast(R.string.vkim_chat_make_link)
    }

    interface Callback {
        fun isChannel(): Boolean
        fun onShareClick()
        fun onCopyClick()
        fun onInvalidateClick()
    }
}
