/*
 * Declares the two sides of a catalog screen. The presenter takes catalog events. The view shows
 * blocks, updates, refreshes or removes them by catalog id, and pages through them with a
 * pagination helper.
 */
package com.vk.catalog.core

import android.app.Activity
import com.vk.catalog.core.events.CatalogEvents
import com.vk.lists.PaginationHelper

interface CatalogContract {
    interface CatalogPresenter<V> {
        /** A tap in the catalog asks for the event. */
        fun onEvent(event: CatalogEvents)
    }

    /** A list of catalog blocks, filled page by page by its presenter. */
    interface CatalogView<P, T> {
        /**
         * Nullable, so a view may be without a presenter.
         */
        var presenter: P?

        /** Shows the blocks and binds the pagination to the list; without blocks it loads the first page. */
        fun showBlocks(data: List<T>, pagination: PaginationHelper.PaginationHelperBuilder): PaginationHelper

        fun updateBlock(catalogId: Long)

        fun refresh()

        fun removeBlock(catalogId: Long)

        /** Blocks in a page. */
        fun getPageSize(): Int = 20

        fun getActivity(): Activity?
    }
}
