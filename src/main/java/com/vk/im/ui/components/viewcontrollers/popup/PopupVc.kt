package com.vk.im.ui.components.viewcontrollers.popup

import android.content.Context

/**
 * View controller for launching popups
 */
class PopupVc(context: Context) {

    /**
     * One scheduler shared by every delegate.
     */
    private val scheduler = PopupScheduler()

    /**
     * Methods that are common for all or many of displayable popups
     */
    val common by lazy { DelegateCommon(context, scheduler) }

    /**
     * Popups for account
     */
    val account by lazy { DelegateAccount(context, scheduler) }

    /**
     * Popups for contacts
     */
    val contacts by lazy { DelegateContacts(context, scheduler) }

    /**
     * Popups for dialogs
     */
    val dialogs by lazy { DelegateDialogs(context, scheduler) }

    /**
     * Pinned msg view
     */
    val pinnedMsg by lazy { DelegatePinnedMsg(context, scheduler) }

    /**
     * Conversation bar
     */
    val conversationBar by lazy { DelegateConversationBar(context, scheduler) }

    /**
     * Popups for chats
     */
    val chats by lazy { DelegateChats(context, scheduler) }

    /**
     * Popups for msg
     */
    val msg by lazy { DelegateMsg(context, scheduler) }

    /**
     * Popups for spans
     */
    val spans by lazy { DelegateSpans(context, scheduler) }

    /**
     * Popups for sharing content
     */
    val share by lazy { DelegateShare(context, scheduler) }

    /**
     * Popups for attaches
     */
    val attaches by lazy { DelegateAttaches(context, scheduler) }

    /**
     * Popups for msg requests
     */
    val msgRequests by lazy { DelegateMsgRequests(context, scheduler) }

    /**
     * Dismisses displayed popups.
     */
    fun dismissAll() {
        // Every call here forces its lazy delegate to be created, so dismissAll instantiates each
        // listed delegate even if it never showed a popup.
        common.dismiss()
        account.dismiss()
        contacts.dismiss()
        dialogs.dismiss()
        pinnedMsg.dismiss()
        conversationBar.dismiss()
        chats.dismiss()
        msg.dismiss()
        spans.dismiss()
        share.dismiss()
        attaches.dismiss()
        msgRequests.dismiss()
    }
}
