/*
 * Wraps a video attachment as a news-feed entry whose equality follows the attachment.
 */
package com.vk.dto.newsfeed.entries

import com.dalsaza.lite.attachments.VideoAttachment
import com.vk.dto.common.VideoFile

/** A feed entry of a video. */
class Videos(private val attachment: VideoAttachment?) : NewsEntry() {
    fun attachment() = attachment

    /**
     * Entries are equal when their attachments are equal, both null included; hashCode agrees by
     * using 0 for null.
     */
    override fun equals(other: Any?) = other is Videos && other.attachment == attachment

    override fun hashCode() = attachment?.hashCode() ?: 0

    companion object {
        @JvmStatic
        fun fromVideo(video: VideoFile) = Videos(VideoAttachment(video))
    }
}
