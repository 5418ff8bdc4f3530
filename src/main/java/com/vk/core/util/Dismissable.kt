/*
 * One-method contract for anything shown that callers can close.
 */
package com.vk.core.util

/** Something shown that can be taken away, such as a dialog. */
interface Dismissable {
    fun dismiss()
}
