/*
 * Holds one latest-news link and whether it was opened.
 */
package com.vk.dto.newsfeed.entries

/** An item of the latest news block: a link with its title, marked opened once the user opened it. */
class LatestNewsItem(val title: String, val url: String) {
    /**
     * Only onItemOpened sets this, and nothing in the class clears it.
     */
    var isOpened = false
        private set

    companion object {
        @JvmStatic
        fun onItemOpened(item: LatestNewsItem) {
            item.isOpened = true
        }
    }
}
