package com.vk.core.util

import android.os.Looper

object ThreadUtils {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun assertMainThread() {
        check(isMainThread()) { "Must be called on the main thread" }
    }
}
