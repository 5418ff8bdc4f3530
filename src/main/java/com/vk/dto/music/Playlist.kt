/*
 * Holds a playlist or album read from a server JSON object and carries it through the app's
 * Serializer stream. The JSON constructor fills the required fields first and the optional ones
 * after. writeToStream and the private stream constructor mirror each other, so every field must
 * be written and read in the same order. A boolean flag comes before each nullable object and a
 * count before the cover map. CREATOR is how readers rebuild an instance from a stream.
 */
package com.vk.dto.music

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A playlist (type 0) or an album (type 1) of an owner. A playlist that follows another one keeps
 * the other's link in original.
 */
class Playlist @JvmOverloads constructor(
    val playlistId: Int,
    val ownerId: Int,
    val playlistType: Int,
    val title: String = ""
) : Serializer.StreamParcelableAdapter() {
    var accessKey: String? = null
    var description = ""
    var count = 0
    var isFollowing = false
    /** Sold with the music subscription. */
    var isPaid = false
    var original: AlbumLink? = null
    var meta: PlaylistMeta? = null
    /** Cover addresses by their size in pixels. */
    val photos = sortedMapOf<Int, String>()

    /**
     * Throws JSONException when id, owner_id or title is missing; a missing type gives 0, which is
     * a playlist.
     */
    constructor(json: JSONObject) : this(json.getInt("id"), json.getInt("owner_id"), json.optInt("type"), json.getString("title")) {
        // Null when the key is absent, unlike the empty-string default of the other optString
        // calls.
        accessKey = json.optString("access_key", null)
        description = json.optString("description")
        count = json.optInt("count")
        isFollowing = json.optBoolean("is_following")
        isPaid = json.optBoolean("is_paid")
        original = json.optJSONObject("original")?.let { AlbumLink(it) }
        meta = json.optJSONObject("meta")?.let { PlaylistMeta.PARSER.parse(it) }
        // Each key of photo must be a pixel size written as a decimal number, and toInt throws for
        // any other key. The sorted map lets getPhoto choose: with covers 68, 135 and 300, a
        // request for 100 gets 135 and a request for 600 gets 300.
        json.optJSONObject("photo")?.let { photo -> photo.keys().forEach { photos[it.toInt()] = photo.getString(it) } }
    }

    /**
     * Reads in exactly the order writeToStream writes. Title is always written non-null, so the !!
     * holds for streams this class wrote.
     */
    private constructor(s: Serializer) : this(s.readInt(), s.readInt(), s.readInt(), s.readString()!!) {
        accessKey = s.readString()
        description = s.readString()!!
        count = s.readInt()
        isFollowing = s.readBoolean()
        isPaid = s.readBoolean()
        // The flag written before original tells whether its owner id, playlist id and access key
        // follow, in that written order.
        if (s.readBoolean()) original = AlbumLink(s.readInt(), s.readInt(), s.readString())
        if (s.readBoolean()) meta = PlaylistMeta.CREATOR.createFromStream(s)
        // The count comes first, then that many size and address pairs.
        repeat(s.readInt()) { photos[s.readInt()] = s.readString()!! }
    }

    override fun writeToStream(s: Serializer) {
        s.writeInt(playlistId)
        s.writeInt(ownerId)
        s.writeInt(playlistType)
        s.writeString(title)
        s.writeString(accessKey)
        s.writeString(description)
        s.writeInt(count)
        s.writeBoolean(isFollowing)
        s.writeBoolean(isPaid)
        s.writeBoolean(original != null)
        original?.let { s.writeInt(it.ownerId); s.writeInt(it.playlistId); s.writeString(it.accessKey) }
        s.writeBoolean(meta != null)
        meta?.writeToStream(s)
        s.writeInt(photos.size)
        photos.forEach { (size, url) -> s.writeInt(size); s.writeString(url) }
    }

    /** The smallest cover at least this wide, else the largest; null without covers. */
    fun getPhoto(size: Int): String? = photos.entries.firstOrNull { it.key >= size }?.value ?: photos.values.lastOrNull()

    /**
     * Only type 1 is an album; 0 and every other value are not.
     */
    fun isAlbum() = playlistType == TYPE_ALBUM

    companion object {
        const val TYPE_ALBUM = 1

        @JvmField
        val CREATOR: Serializer.Creator<Playlist> = object : Serializer.Creator<Playlist>() {
            override fun createFromStream(s: Serializer) = Playlist(s)
        }
    }
}
