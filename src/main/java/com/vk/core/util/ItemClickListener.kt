/*
 * Generic callback carrying the tapped item together with its position in the list.
 */
package com.vk.core.util

/** A tap on a list's item. */
interface ItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
