package com.vk.core.preference

import android.content.Context
import com.vk.core.util.AppContextHolder

/** Values the app keeps, in the shared preferences of the given name. */
object Preference {
    @JvmStatic
    fun putBoolean(name: String, key: String, value: Boolean) {
        AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
