/*
 * Holds one AuthBridge whose user id is read from the current account on every call, never cached.
 */
package com.vk.bridges

import com.dalsaza.lite.auth.VKAccountManager

/** The signed-in account as the shared modules see it. */
interface AuthBridge {
    fun userId(): Int
}

object AuthBridgeHolder {
    private val bridge = object : AuthBridge {
        override fun userId() = VKAccountManager.getCurrent().getUid()
    }

    @JvmStatic
    fun get(): AuthBridge = bridge
}
