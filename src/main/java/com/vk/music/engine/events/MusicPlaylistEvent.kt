/*
 * Describes one change to a playlist, named by owner id and playlist id, with action set to one of
 * the three constants below.
 */
package com.vk.music.engine.events

/** A playlist of the current user's changed: followed, deleted or edited (its title or tracks). */
class MusicPlaylistEvent(val ownerId: Int, val playlistId: Int, val action: Int) {
    companion object {
        const val FOLLOWED = 1
        const val DELETED = 2
        const val EDITED = 3
    }
}
