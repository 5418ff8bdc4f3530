/*
 * Saves a list model's state to a Serializer stream and restores it, one field after another in a
 * fixed order. The private constructor reads back exactly what writeToStream writes. CREATOR is
 * how the Serializer makes a new container from a stream.
 */
package com.vk.music.playlist

import com.dalsaza.lite.data.VKList
import com.vk.core.serialize.Serializer
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwner

/** What MusicPlaylistsModelImpl keeps: its flags, the pages loaded so far and where the next one starts. */
class MusicPlaylistsModelDataContainer() : Serializer.StreamParcelableAdapter() {
    var filtered = false
    var title: String? = null
    var owned = false
    var shuffled = false
    var loaded = false
    var nextFrom: String? = null
    var totalCount = 0
    var owner: PlaylistOwner? = null
    var playlists: VKList<Playlist>? = null

    /**
     * Reads in the same order that writeToStream writes. Adding, removing or reordering a field on
     * only one side shifts every later read.
     */
    private constructor(s: Serializer) : this() {
        filtered = s.readBoolean()
        title = s.readString()
        owned = s.readBoolean()
        shuffled = s.readBoolean()
        loaded = s.readBoolean()
        nextFrom = s.readString()
        totalCount = s.readInt()
        // A flag says whether an owner comes next. The owner's name must have been written
        // non-null, because the read asserts it.
        if (s.readBoolean()) owner = PlaylistOwner(s.readInt(), s.readString()!!)
        if (s.readBoolean()) playlists = VKList<Playlist>().apply { addAll(s.readList(Playlist.CREATOR)) }
    }

    override fun writeToStream(s: Serializer) {
        s.writeBoolean(filtered)
        s.writeString(title)
        s.writeBoolean(owned)
        s.writeBoolean(shuffled)
        s.writeBoolean(loaded)
        s.writeString(nextFrom)
        s.writeInt(totalCount)
        // A nullable object goes out as a presence flag, followed by its data only when it is
        // present. For example, with no owner only false is written here.
        s.writeBoolean(owner != null)
        owner?.let { s.writeInt(it.id); s.writeString(it.name) }
        s.writeBoolean(playlists != null)
        playlists?.let { s.writeList(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MusicPlaylistsModelDataContainer> = object : Serializer.Creator<MusicPlaylistsModelDataContainer>() {
            override fun createFromStream(s: Serializer) = MusicPlaylistsModelDataContainer(s)
        }
    }
}
