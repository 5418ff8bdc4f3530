/*
 * Holds a track, built from values, JSON or a stream, and gives it a string id and a numeric id.
 * Equality uses id and ownerId, and hashCode is derived from the stable id, so equal tracks hash
 * alike.
 */
package com.vk.dto.music

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A track: who plays it, its title, its length in seconds and the address of its sound. */
class MusicTrack @JvmOverloads constructor(
    val id: Int,
    val ownerId: Int,
    val artist: String,
    val title: String = "",
    val duration: Int = 0,
    val url: String = ""
) : Serializer.StreamParcelableAdapter() {
    /** The cover's address, if the track has one. */
    var thumb: String? = null

    /**
     * id and owner_id are required; the other texts default to empty, duration to 0 and thumb to
     * null.
     */
    constructor(json: JSONObject) : this(json.getInt("id"), json.getInt("owner_id"), json.optString("artist"),
            json.optString("title"), json.optInt("duration"), json.optString("url")) {
        thumb = json.optString("thumb", null)
    }

    /**
     * Reads in writeToStream's order; artist, title and url must be non-null in the stream.
     */
    private constructor(s: Serializer) : this(s.readInt(), s.readInt(), s.readString()!!, s.readString()!!, s.readInt(), s.readString()!!) {
        thumb = s.readString()
    }

    override fun writeToStream(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(artist)
        s.writeString(title)
        s.writeInt(duration)
        s.writeString(url)
        s.writeString(thumb)
    }

    /** "ownerId_id", the form audio.getById takes. */
    fun getFullId() = "${ownerId}_$id"

    /** One id for each track of any owner, for lists with stable ids. */
    fun getStableId(): Long = (ownerId.toLong() shl 32) or (id.toLong() and 0xffffffffL)

    override fun equals(other: Any?) = other is MusicTrack && other.id == id && other.ownerId == ownerId

    /**
     * The stable id puts ownerId in the high 32 bits and id in the low 32: owner 1 and id 2 give
     * 4294967298, which hashes to 3. Masking id keeps a negative id from filling the high bits.
     */
    override fun hashCode() = getStableId().hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MusicTrack> = object : Serializer.Creator<MusicTrack>() {
            override fun createFromStream(s: Serializer) = MusicTrack(s)
        }
    }
}
