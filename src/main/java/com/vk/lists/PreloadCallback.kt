/*
 * Subclasses implement preload, which receives the index of the row to prepare.
 */
package com.vk.lists

/** Told of each row a little ahead of the visible ones, once per row, to fetch what it will show. */
abstract class PreloadCallback {
    abstract fun preload(index: Int)
}
