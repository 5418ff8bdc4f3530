/*
 * Reads and writes single values in private SharedPreferences files chosen by name, through the
 * context that AppContextHolder must already hold. Missing keys read as false or null. Writes use
 * apply(), which updates memory at once and writes to disk asynchronously.
 */
package com.vk.core.preference

import android.content.Context
import com.vk.core.util.AppContextHolder

/** Values kept in the app's named preference files. */
object Preference {
    /**
     * Looks the file up on every call; the platform caches SharedPreferences instances per name.
     */
    private fun prefs(name: String) = AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(name: String, key: String): Boolean = prefs(name).getBoolean(key, false)

    @JvmStatic
    fun putBoolean(name: String, key: String, value: Boolean) = prefs(name).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getString(name: String, key: String): String? = prefs(name).getString(key, null)

    @JvmStatic
    fun putString(name: String, key: String, value: String) = prefs(name).edit().putString(key, value).apply()
}
