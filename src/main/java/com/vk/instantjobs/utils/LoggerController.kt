/*
 * Filters messages by the declaration order of InstantJobLogLevel.
 */
package com.vk.instantjobs.utils

import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger

/** Passes the messages of the level and above to the logger. */
class LoggerController(private val logger: InstantJobLogger, private val level: InstantJobLogLevel) {
    fun log(message: String) = log(InstantJobLogLevel.DEBUG, message, null)

    fun log(level: InstantJobLogLevel, message: String, throwable: Throwable?) {
        // With the controller at WARNING, DEBUG is dropped and ERROR passes; a controller at NONE
        // passes nothing, and a message at NONE is never logged.
        if (level >= this.level && level != InstantJobLogLevel.NONE) logger.log(level, message, throwable)
    }
}
