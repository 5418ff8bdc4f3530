/*
 * Wraps a source name so it can be written to a Serializer stream and read back from one; PLAYLIST
 * is the shared instance for playback started from a playlist.
 */
package com.vk.music

import com.vk.core.serialize.Serializer

/** Where playback was started from; the player keeps it with the queue. */
class PlayerRefer(val name: String) : Serializer.StreamParcelableAdapter() {
    override fun writeToStream(s: Serializer) = s.writeString(name)

    companion object {
        @JvmField
        val PLAYLIST = PlayerRefer("playlist")

        @JvmField
        val CREATOR: Serializer.Creator<PlayerRefer> = object : Serializer.Creator<PlayerRefer>() {
            // Reads the one string that writeToStream writes, so the two must stay in step; the !!
            // throws if the stream yields null.
            override fun createFromStream(s: Serializer) = PlayerRefer(s.readString()!!)
        }
    }
}
