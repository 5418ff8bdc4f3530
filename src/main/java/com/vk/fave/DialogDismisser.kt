/*
 * Adapts an AlertDialog to Dismissable, forwarding dismiss straight to the dialog.
 */
package com.vk.fave

import android.app.AlertDialog
import com.vk.core.util.Dismissable

class DialogDismisser internal constructor(private val dialog: AlertDialog) : Dismissable {
    override fun dismiss() = dialog.dismiss()
}
