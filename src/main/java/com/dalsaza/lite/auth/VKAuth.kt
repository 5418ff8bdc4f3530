package com.dalsaza.lite.auth

/** Signing in and out. */
object VKAuth {
    /** Forgets the signed-in user. */
    @JvmStatic
    fun logout() = VKAccountManager.setCurrentUid(0)
}
