package com.vk.core.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    private val handler = Handler(Looper.getMainLooper())

    /** Shows the text of the string resource briefly, from any thread. */
    @JvmStatic
    fun showToast(res: Int) {
        if (ThreadUtils.isMainThread()) {
            Toast.makeText(AppContextHolder.context, res, Toast.LENGTH_SHORT).show()
        } else {
            handler.post { showToast(res) }
        }
    }

    /** Shows the text briefly, from any thread. */
    @JvmStatic
    fun showToast(text: String) {
        if (ThreadUtils.isMainThread()) {
            Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_SHORT).show()
        } else {
            handler.post { showToast(text) }
        }
    }
}
