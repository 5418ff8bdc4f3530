/*
 * Holds two verification flags behind read-only accessors; both are fixed at construction.
 */
package com.vk.dto.common

/** Whether a page is verified, and whether it is among the elite verified. */
class VerifyInfo(private val verified: Boolean, private val eliteVerified: Boolean) {
    fun isVerified() = verified

    fun isEliteVerified() = eliteVerified
}
