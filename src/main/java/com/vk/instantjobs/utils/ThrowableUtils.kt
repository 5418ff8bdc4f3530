/*
 * A plain Throwable captures the stack when it is created, which records the caller.
 */
package com.vk.instantjobs.utils

/** Causes: throwables that record why and from where the manager was called, for its log. */
object ThrowableUtils {
    @JvmStatic
    fun create(message: String): Throwable = Throwable(message)
}
