package com.vk.discover.holders

import com.vk.common.links.OpenCallback
import com.vk.dto.newsfeed.entries.LatestNewsItem

/**
 * OpenCallback, который после успешного открытия передаёт LatestNewsItem в LatestNewsItem.onItemOpened
 */
class ItemOpenCallback internal constructor(private val item: LatestNewsItem) : OpenCallback {

    /**
     * Runs only after a successful open, so a failed open never marks the item opened.
     */
    override fun onSuccess() {
        LatestNewsItem.onItemOpened(item)
    }

}
