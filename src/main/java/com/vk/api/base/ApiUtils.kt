/*
 * Turns a failed request into a short toast for the user.
 */
package com.vk.api.base

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException

object ApiUtils {
    /** Tells the user why a request failed: the server's message, or that the server can't be reached. */
    @JvmStatic
    fun showError(context: Context, ex: VKApiExecutionException) {
        // Code -1 and an empty message both fall back to the generic error text, so a transport
        // failure never shows its raw exception message.
        val message = if (ex.code == -1 || ex.message.isNullOrEmpty()) context.getString(R.string.err_text) else ex.message
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
