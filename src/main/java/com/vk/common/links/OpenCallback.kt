/*
 * Callback for an attempt to open something; only onSuccess has to be implemented.
 */
package com.vk.common.links

/** Hears how opening something ended. */
interface OpenCallback {
    fun onSuccess()

    fun onError(error: Throwable) {}
}
