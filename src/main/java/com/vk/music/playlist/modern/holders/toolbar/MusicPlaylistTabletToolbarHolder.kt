/*
 * Adds a track-count subtitle to the toolbar and keeps the last config, so that a configuration
 * change binds it again.
 */
package com.vk.music.playlist.modern.holders.toolbar

import android.content.res.Configuration
import android.view.View
import com.dalsaza.lite.R
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.playlist.modern.holders.MusicPlaylistToolbarViewHolder
import com.vk.music.ui.common.MusicUI.MusicUiListener

/** The toolbar on tablets: the title with the count of tracks under it, and the menu. */
class MusicPlaylistTabletToolbarHolder(content: View, listener: MusicUiListener) : MusicPlaylistToolbarViewHolder(content, listener) {
    private var config: PlaylistScreenUiConfig? = null

    override fun bind(config: PlaylistScreenUiConfig, position: Int) {
        super.bind(config, position)
        this.config = config
        // The subtitle's plural follows the count, and reset clears it again.
        toolbar.subtitle = toolbar.resources.getQuantityString(R.plurals.music_tracks, config.playlist.count, config.playlist.count)
    }

    override fun reset() {
        super.reset()
        toolbar.subtitle = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Nothing happens before the first bind; the position passed is always 0.
        config?.let { bind(it, 0) }
    }
}
