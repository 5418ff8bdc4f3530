/*
 * Two fixed instances. Having no equals of its own, it compares by identity.
 */
package com.vk.music.stats

/** Which screen a music action came from, as the statistics name it. */
class MusicStatsRefer(val name: String) {
    companion object {
        @JvmField
        val MY_PLAYLISTS = MusicStatsRefer("my_playlists")

        @JvmField
        val PLAYLIST = MusicStatsRefer("playlist")
    }
}
