/*
 * Carries a faved object as the payload of a feed event.
 */
package com.vk.dto.newsfeed.entries

/** A fave that changed: its item, whose content is the faved thing (an ArticleAttachment, ...). */
class FaveEntry(val faveItem: FaveItem) {
    class FaveItem(val content: Any)
}
