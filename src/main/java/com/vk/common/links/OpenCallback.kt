package com.vk.common.links

/** Hears how opening something (a link, a player) went. */
interface OpenCallback {
    fun onSuccess()

    fun onError(e: Throwable) {}
}
