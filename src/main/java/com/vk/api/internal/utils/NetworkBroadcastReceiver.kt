/*
 * Answers whether the device has a connected network right now, reaching the system service
 * through the app-wide context holder.
 */
package com.vk.api.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import com.vk.core.util.AppContextHolder

object NetworkBroadcastReceiver {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
