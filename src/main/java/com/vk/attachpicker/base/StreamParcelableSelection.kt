/*
 * A plain mutable list holder; callers add to and read items directly.
 */
package com.vk.attachpicker.base

/** The items picked in a picker, in the order picked. */
class StreamParcelableSelection<T> {
    val items = ArrayList<T>()
}
