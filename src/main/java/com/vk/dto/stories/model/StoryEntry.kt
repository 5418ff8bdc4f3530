/*
 * Carries a story reference through the Serializer stream.
 */
package com.vk.dto.stories.model

import com.vk.core.serialize.Serializer

/** One story: its id, its owner and the key that opens a private one. */
class StoryEntry(val id: Int, val ownerId: Int, val accessKey: String?) : Serializer.StreamParcelableAdapter() {
    /**
     * The order id, owner id, access key must match the reads in CREATOR, which passes them by
     * position to the constructor.
     */
    override fun writeToStream(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(accessKey)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StoryEntry> = object : Serializer.Creator<StoryEntry>() {
            // Arguments are evaluated left to right, so the reads follow the written order.
            override fun createFromStream(s: Serializer) = StoryEntry(s.readInt(), s.readInt(), s.readString())
        }
    }
}
