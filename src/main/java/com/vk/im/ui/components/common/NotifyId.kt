/*
 * Maps notice ids to string resources and shows them, or errors, as short toasts.
 */
package com.vk.im.ui.components.common

import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils

/** Notices the messenger's screens show. */
enum class NotifyId(val text: Int) { COPY_TO_CLIPBOARD_DONE(R.string.vkim_copied) }

/** Shows notices as toasts. */
object NotifyIdUtils {
    @JvmStatic
    fun show(id: NotifyId) = ToastUtils.showToast(id.text)

    /** The server's message for its refusals; for an unreachable server, a network notice. */
    @JvmStatic
    fun showError(e: Throwable) {
        // A positive code marks an error the server returned, and its message is shown as is. Any
        // other throwable, or a code of 0 or below, gets the generic network text.
        if (e is VKApiExecutionException && e.code > 0) {
            Toast.makeText(AppContextHolder.context, e.message, Toast.LENGTH_SHORT).show()
        } else {
            ToastUtils.showToast(R.string.vkim_network_error)
        }
    }
}
