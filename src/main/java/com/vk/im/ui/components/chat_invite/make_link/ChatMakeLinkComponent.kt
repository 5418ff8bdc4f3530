/*
 * Loads a chat's invite link through the engine and drives a view controller that shows it, copies
 * it, hands it to the listener for sharing, or regenerates it after confirmation. Loading starts
 * in the constructor, before any view exists. The result is kept in chatInviteLink and shown again
 * by refreshViews once onCreateView builds the controller. Every controller call is null-safe, so
 * a load that ends with no view only updates state and the listener. Clicks come back through
 * ComponentCallback to the private actions, and onStop/onStart cancel and restart a pending load.
 */
package com.vk.im.ui.components.chat_invite.make_link

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.chats.ChatLoadInviteLinkCmd
import com.vk.im.engine.models.chats.ChatInviteLink
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.common.NotifyId
import com.vk.im.ui.utils.ClipboardUtils

import io.reactivex.disposables.Disposable

class ChatMakeLinkComponent(private val context: Context, private val imEngine: ImEngine, val dialogExt: DialogExt) : Component() {
    private var chatMakeLinkVc: ChatMakeLinkVc? = null
    /**
     * Last loaded link, null until a load succeeds; copy and share do nothing while it is null.
     */
    private var chatInviteLink: ChatInviteLink? = null
    /**
     * loadLink disposes the previous subscription before storing a new one, so a newer request
     * replaces an older one instead of both reporting.
     */
    private var disposable: Disposable? = null

    var listener: Listener? = null

    init {
        loadLink()
    }

    private fun onLinkLoaded(link: ChatInviteLink, refresh: Boolean) {
        chatInviteLink = link

        chatMakeLinkVc?.showLink(link)
        // Only invalidation passes refresh as true, so the refreshed toast follows an invalidation
        // and never the first load.
        if (refresh) {
            chatMakeLinkVc?.showRefreshed()
        }
        // The listener gets the dialog carried by the loaded link, not dialogExt.dialog as in
        // refreshViews.
        listener?.onDialogChanged(link.dialog)
    }

    private fun onLinkError(e: Throwable) {
        chatMakeLinkVc?.showError(e)
    }

    private fun loadLink(refresh: Boolean = false) {
        disposable?.dispose()

        val cmd = ChatLoadInviteLinkCmd(dialogExt.peer.id, refresh, true, REF)
        disposable = imEngine.submit<ChatInviteLink>(cmd)
                .doOnSubscribe { showProgress() }
                .a { clearDisposable() }
                .subscribe({ onLinkLoaded(it, refresh) }, { onLinkError(it) })
    }

    private fun showProgress() {
        chatMakeLinkVc?.showLoading()
    }

    private fun clearDisposable() {
        disposable = null
    }

    private fun invalidateLink() {
        // The reload with refresh set to true runs only after the user confirms in the popup.
        chatMakeLinkVc?.showInvalidateConfirm { loadLink(true) }
    }

    private fun shareLink() {
        chatInviteLink?.let {
            listener?.onLinkChanged(it)
        }
    }

    private fun copyLink() {
        chatInviteLink?.let {
            ClipboardUtils.copy(context, it.link)
            chatMakeLinkVc?.showNotify(NotifyId.COPY_TO_CLIPBOARD_DONE)
        }
    }

    private fun refreshViews() {
        val link = chatInviteLink
        listener?.onDialogChanged(dialogExt.dialog)
        // With no link yet the spinner shows; a running load replaces it through onLinkLoaded.
        if (link == null) {
            chatMakeLinkVc?.showLoading()
        } else {
            chatMakeLinkVc?.showLink(link)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, stub: ViewStub?, bundle: Bundle?): View {
        chatMakeLinkVc = ChatMakeLinkVc(inflater, parent, ComponentCallback())
        refreshViews()
        // The controller was assigned just above, so the non-null assertion holds here.
        return chatMakeLinkVc!!.view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Popups are dismissed before the controller is dropped.
        chatMakeLinkVc?.dismiss()
        chatMakeLinkVc = null
    }

    /**
     * Loads the link again if a stop cancelled its load.
     */
    override fun onStart() {
        super.onStart()
        if (chatInviteLink == null && disposable == null) {
            loadLink()
        }
    }

    /**
     * Cancels an in-flight load; onStart loads it again.
     */
    override fun onStop() {
        super.onStop()
        disposable?.dispose()
    }

    interface Listener {
        fun onLinkChanged(chatInviteLink: ChatInviteLink)
        fun onDialogChanged(dialog: Dialog)
    }

    inner class ComponentCallback : ChatMakeLinkVc.Callback {
        override fun isChannel(): Boolean {
            return dialogExt.dialog.isChannel
        }

        override fun onShareClick() {
            shareLink()
        }

        override fun onCopyClick() {
            copyLink()
        }

        override fun onInvalidateClick() {
            invalidateLink()
        }
    }

    companion object {
        private const val REF = "a"
    }
}
