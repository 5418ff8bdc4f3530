/*
 * Keeps the signed-in uid, name and photo in the default shared preferences. The name and photo
 * sit under single keys, so every Account reads the same pair whatever its uid.
 */
package com.dalsaza.lite.auth

import android.preference.PreferenceManager
import com.vk.core.util.AppContextHolder

/** The signed-in account, whose uid the "uid" setting keeps (0: nobody is signed in). */
object VKAccountManager {
    const val KEY_UID = "uid"

    /**
     * A uid of 0 is never current, even while nobody is signed in and the setting itself is 0.
     */
    @JvmStatic
    fun isCurrentUser(uid: Int): Boolean = uid != 0 && uid == PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getInt(KEY_UID, 0)

    /** The signed-in account. */
    @JvmStatic
    fun getCurrent(): Account = Account(PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getInt(KEY_UID, 0))

    /** Set when the server tells who is signed in. */
    @JvmStatic
    fun setCurrentUid(uid: Int) {
        // apply updates the in-memory preferences at once and writes them to disk later.
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).edit().putInt(KEY_UID, uid).apply()
    }

    /** The signed-in user's name and photo, as the server told them. */
    @JvmStatic
    fun setCurrentUser(name: String?, photo: String?) {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).edit().putString("name", name).putString("photo", photo).apply()
    }

    /** An account: the id of its user, with the user's name and photo. */
    class Account(private val uid: Int) {
        fun getUid(): Int = uid

        /**
         * This is looked up on each call, so a later setCurrentUser shows here.
         */
        fun getName(): String? = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getString("name", null)

        fun getPhoto(): String? = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getString("photo", null)
    }
}
