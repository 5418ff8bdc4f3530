/*
 * Wraps a nullable value for streams that can't carry null; isPresent tests for null, and get
 * throws NoSuchElementException when empty.
 */
package com.vk.core.util

/** A value or none, for streams that can't carry null. */
class Optional<T> private constructor(private val value: T?) {
    fun isPresent() = value != null

    fun get(): T = value ?: throw NoSuchElementException()

    companion object {
        @JvmStatic
        fun <T> of(value: T): Optional<T> = Optional(value)

        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)
    }
}
