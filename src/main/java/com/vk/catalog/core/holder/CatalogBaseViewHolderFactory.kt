/*
 * Base for catalog row factories. A subclass tells how many of a block's images to fetch ahead and
 * at what size.
 */
package com.vk.catalog.core.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.vk.catalog.core.model.Block

/** Makes the catalog's rows; the pool of their views is shared by the catalog's lists. */
abstract class CatalogBaseViewHolderFactory {
    /**
     * Each factory owns one pool, so every list handed this pool reuses the same row views.
     */
    val viewPool = RecyclerView.RecycledViewPool()

    /** How many of the block's items to fetch images of ahead; null: none. */
    abstract fun getPreloadCount(context: Context, block: Block): Int?

    /** The size in pixels of the block's image to fetch ahead; null: any. */
    abstract fun getImageSize(context: Context, block: Block, index: Int): Int?
}
