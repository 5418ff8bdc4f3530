/*
 * Holds dialog ids without repeats, in the order they were first given.
 */
package com.vk.im.engine.utils.collection

/** A set of ints (dialog ids). */
class IntCollection(values: Collection<Int> = emptyList()) : Iterable<Int> {
    /**
     * A LinkedHashSet drops duplicates: 3, 1, 3 keeps 3, 1.
     */
    private val values = LinkedHashSet(values)

    override fun iterator() = values.iterator()

    fun size() = values.size

    fun contains(value: Int) = values.contains(value)
}
