/*
 * The interface has a single method, so a lambda can serve as the logger.
 */
package com.vk.instantjobs

/** Where the job manager's log goes. */
fun interface InstantJobLogger {
    fun log(level: InstantJobLogLevel, message: String, throwable: Throwable?)
}
