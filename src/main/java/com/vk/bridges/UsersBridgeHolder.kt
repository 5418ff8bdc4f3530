/*
 * Holds one UsersBridge that opens a profile by uid from the given context.
 */
package com.vk.bridges

import android.content.Context
import com.vk.profile.ui.BaseProfileFragment

/** Opens profiles for the shared modules. */
interface UsersBridge {
    /** ref: the screen the profile is opened from. */
    fun openProfile(context: Context, uid: Int, ref: String? = null)
}

object UsersBridgeHolder {
    private val bridge = object : UsersBridge {
        // ref is accepted but not passed on; its default null is declared on the interface, since
        // an override cannot redeclare it.
        override fun openProfile(context: Context, uid: Int, ref: String?) = BaseProfileFragment.Builder(uid).open(context)
    }

    @JvmStatic
    fun get(): UsersBridge = bridge
}
