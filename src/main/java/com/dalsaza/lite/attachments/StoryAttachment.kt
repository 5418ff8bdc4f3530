/*
 * Wraps a StoryEntry as an attachment that serializes only that entry and can build a short story
 * link from its owner, id and optional access key.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.stories.model.StoryEntry

class StoryAttachment(val entry: StoryEntry) : DefaultAttachment() {
    /**
     * For ownerId 5, id 12 and access key abc this gives vk.com/story5_12_abc; with a null or
     * empty key it stops at vk.com/story5_12.
     */
    fun buildLink(): String {
        val linkText = entry.accessKey
        return buildString {
            append("vk.com/story")
            append(entry.ownerId)
            append('_')
            append(entry.id)
            if (!linkText.isNullOrEmpty()) {
                append('_')
                append(linkText)
            }
        }
    }

    override fun writeToStream(s: Serializer) {
        s.writeStreamParcelable(entry)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StoryAttachment> = object : Serializer.Creator<StoryAttachment>() {
            override fun createFromStream(s: Serializer) =
                StoryAttachment(s.readStreamParcelable<StoryEntry>(StoryEntry::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<StoryAttachment>(size)
        }
    }
}
