/*
 * Gives the current account's uid, read afresh on each call; get() returns the object itself.
 */
package com.vk.bridges

import com.dalsaza.lite.auth.VKAccountManager

/** What other parts may know of the signed-in account. */
object AuthBridgeProvider {
    @JvmStatic
    fun get() = this

    fun currentUid() = VKAccountManager.getCurrent().getUid()
}
