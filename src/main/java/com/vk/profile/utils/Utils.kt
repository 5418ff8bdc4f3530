/*
 * Copies text to the system clipboard with no label, then shows a short text_copied toast.
 */
package com.vk.profile.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R

/** Helpers of profile pages. */
object Utils {
    /** Puts the text on the clipboard and says so. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
        // The toast follows the copy, so it appears only if the clipboard call returned.
        Toast.makeText(context, R.string.text_copied, Toast.LENGTH_SHORT).show()
    }
}
