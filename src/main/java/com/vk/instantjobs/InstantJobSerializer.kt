/*
 * Turns one job class into text and back; deserialize must invert serialize.
 */
package com.vk.instantjobs

/** Writes jobs of one class into the manager's store and reads them back. */
interface InstantJobSerializer<T : InstantJob> {
    fun serialize(job: T): String

    fun deserialize(data: String): T
}
