/*
 * Extends the entries view with the feed's extra callbacks: the item count, the fresh news count
 * and position, and a tablet check.
 */
package com.vk.newsfeed.contracts

/** The news feed screen and what its presenter tells it beyond the list's rows. */
interface NewsfeedContract {
    interface View : EntriesListContract.View {
        fun onItemsCountChanged(count: Int)

        /** Fresh news came: force new rows on top, glimpse more the user has seen part of; showTarget shows the button. */
        fun updateFreshNewsCount(force: Int, glimpse: Int, showTarget: Boolean)

        /** The rows that hold the fresh news. */
        fun updateFreshNewsPosition(firstPos: Int, lastPos: Int)

        fun isTablet(): Boolean
    }
}
