/*
 * Only one event so far: a tapped playlist, carried as its Playlist.
 */
package com.vk.catalog.core.events

import com.vk.dto.music.Playlist

/** What a tap in the catalog asks its presenter for. */
sealed class CatalogEvents {
    class OpenPlaylist(val playlist: Playlist) : CatalogEvents()
}
