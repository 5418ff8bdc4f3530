/*
 * Helpers over Playlist: one maps a followed playlist onto the playlist it follows, and the other
 * tells whether the current account made a playlist.
 */
package com.vk.music.playlist

import com.dalsaza.lite.auth.VKAccountManager
import com.vk.dto.music.Playlist

object PlaylistsExt {
    /** The playlist that a followed one stands for (its original), or the playlist itself. */
    @JvmStatic
    fun normalize(playlist: Playlist): Playlist {
        // Example: a followed copy whose original is playlist 7 of owner 20 comes back as playlist
        // 7 of owner 20, marked as followed. It keeps the copy's type, title, description, count,
        // paid flag, meta and photos, and takes the original's access key.
        val link = playlist.original ?: return playlist
        return Playlist(link.playlistId, link.ownerId, playlist.playlistType, playlist.title).also {
            it.accessKey = link.accessKey
            it.description = playlist.description
            it.count = playlist.count
            it.isFollowing = true
            it.isPaid = playlist.isPaid
            it.meta = playlist.meta
            it.photos.putAll(playlist.photos)
        }
    }

    /** The current user made the playlist (a followed one is not theirs). */
    @JvmStatic
    fun isOwn(playlist: Playlist) = playlist.original == null && playlist.ownerId == VKAccountManager.getCurrent().getUid()
}
