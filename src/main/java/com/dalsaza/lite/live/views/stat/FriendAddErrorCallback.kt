package com.dalsaza.lite.live.views.stat

import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import io.reactivex.functions.Consumer

/** The friend request failed: a short message says so. */
class FriendAddErrorCallback : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        ToastUtils.showToast(R.string.live_add_error)
    }

    companion object {
        @JvmField
        val instance = FriendAddErrorCallback()
    }
}
