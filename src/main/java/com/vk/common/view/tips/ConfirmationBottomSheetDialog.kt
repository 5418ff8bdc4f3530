/*
 * A bottom-sheet confirmation that reports to its callback once per answer. Confirm and cancel
 * each report their own method, while back, a tap outside or any other dismissal reports
 * onDismiss.
 */
package com.vk.common.view.tips

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.widget.Button
import android.widget.TextView
import com.dalsaza.lite.R

/** A sheet from the bottom that asks to confirm a text: confirm, cancel, or leave it by back or a tap outside. */
class ConfirmationBottomSheetDialog(context: Context, text: CharSequence, private val callback: Callback) : BottomSheetDialog(context) {
    interface Callback {
        fun onConfirm()

        fun onCancel()

        fun onDismiss()
    }

    /**
     * Set before dismiss runs, so a button's own closing of the sheet does not also report
     * onDismiss.
     */
    private var answered = false

    init {
        setContentView(R.layout.confirmation_bottom_sheet)
        // The !! throws if the layout lacks any of these views.
        findViewById<TextView>(R.id.confirmation_text)!!.text = text
        // answer runs first, so when onConfirm runs the sheet is already closing and onDismiss
        // will be skipped.
        findViewById<Button>(R.id.confirmation_confirm)!!.setOnClickListener { answer(); callback.onConfirm() }
        findViewById<Button>(R.id.confirmation_cancel)!!.setOnClickListener { answer(); callback.onCancel() }
        setOnDismissListener { if (!answered) callback.onDismiss() }
    }

    private fun answer() {
        answered = true
        dismiss()
    }
}
