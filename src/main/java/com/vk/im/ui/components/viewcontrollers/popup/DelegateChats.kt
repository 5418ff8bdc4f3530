/*
 * Shows a confirmation dialog before a chat link is invalidated. It holds at most one dialog in
 * the dialog field. showLinkInvalidateDialog returns early while that dialog is displayed, and
 * dismiss closes it through dismissDialog.
 */
package com.vk.im.ui.components.viewcontrollers.popup

import android.app.Dialog
import android.content.Context
import com.vk.core.extensions.isDisplayed
import com.vk.im.ui.R

/**
 * Popups for chats
 */
class DelegateChats constructor(
    private val context: Context,
    private val scheduler: PopupScheduler
) {
    /**
     * Set after a dialog is shown and cleared when it is cancelled.
     */
    private var dialog: Dialog? = null

    fun dismiss() {
        dismissDialog()
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun showLinkInvalidateDialog(submit: () -> Unit) {
        if (isShowing()) return // already showing

        val dialog = createDialog(
            context = context,
            titleId = R.string.vkim_dialogs_list_confirm_title,
            messageId = R.string.vkim_chat_make_link_invalidate_confrm,
            positiveButtonId = R.string.vkim_chat_make_link_invalidate_confirm_ok,
            negativeButtonId = R.string.vkim_cancel,
            cancelListener = { this.dialog = null },
            submitListener = {
                submit()
            }
        )

        dialog.show()
        // Stored after show so that isShowing and dismissDialog refer to this instance.
        this.dialog = dialog
    }

    fun isShowing(): Boolean {
        return dialog.isDisplayed()
    }
}
