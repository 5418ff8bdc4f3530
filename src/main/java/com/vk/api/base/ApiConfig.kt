/*
 * Holds the one ApiManager every ApiRequest sends through; until init runs, execSync fails with
 * code -1.
 */
package com.vk.api.base

import android.content.Context
import android.preference.PreferenceManager
import com.dalsaza.lite.R
import com.vk.api.internal.ApiManager

/**
 * Where the API server is: the "api_host" setting ("host:port"), by default the host the app
 * ships with (R.string.api_host).
 */
object ApiConfig {
    const val KEY_HOST = "api_host"

    @JvmStatic
    var apiManager: ApiManager? = null

    @JvmStatic
    fun init(context: Context) {
        val host = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_HOST, null)
        // Calling init again replaces the manager, so a changed setting applies to later requests.
        apiManager = ApiManager(host ?: context.getString(R.string.api_host))
    }
}
