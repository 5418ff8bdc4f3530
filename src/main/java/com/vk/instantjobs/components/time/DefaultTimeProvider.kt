/*
 * Supplies the wall-clock time that each stored job records as its submit time.
 */
package com.vk.instantjobs.components.time

/** The wall clock. */
class DefaultTimeProvider {
    fun currentTimeMillis() = System.currentTimeMillis()
}
