/*
 * Sets up the toolbar once in init: the back icon, the menu, and click listeners that pass ids on.
 * bind then shows the menu items allowed for the given playlist, and reset hides them all again.
 * init ends with reset, so no item shows before the first bind.
 */
package com.vk.music.playlist.modern.holders

import android.content.res.Configuration
import android.support.v7.widget.Toolbar
import android.view.View
import com.dalsaza.lite.R
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.ui.common.MusicUI.MusicUiListener

/**
 * The playlist screen's toolbar: back, the title and a menu of what the user may do with the
 * playlist (edit and add tracks to their own; share; delete their own or a followed one). Its
 * clicks go to the listener by id.
 */
abstract class MusicPlaylistToolbarViewHolder(content: View, private val listener: MusicUiListener) {
    protected val toolbar: Toolbar = content.findViewById(R.id.toolbar)

    init {
        toolbar.setNavigationIcon(R.drawable.music_back)
        toolbar.setNavigationOnClickListener { listener.onViewWithIdClicked(android.R.id.home) }
        toolbar.inflateMenu(R.menu.music_playlist)
        toolbar.setOnMenuItemClickListener {
            listener.onViewWithIdClicked(it.itemId)
            // Every menu click counts as handled.
            true
        }
        // reset runs while the base class is being built, before a subclass's own fields are set,
        // so an override may only touch toolbar.
        reset()
    }

    open fun bind(config: PlaylistScreenUiConfig, position: Int) {
        toolbar.title = config.playlist.title
        val menu = toolbar.menu
        menu.findItem(R.id.playlist_edit).isVisible = config.isOwn
        menu.findItem(R.id.playlist_add_track).isVisible = config.isOwn
        menu.findItem(R.id.playlist_share).isVisible = true
        menu.findItem(R.id.playlist_menu_delete).isVisible = config.isOwn || config.playlist.isFollowing
    }

    /** No playlist yet: no title, no actions. */
    open fun reset() {
        toolbar.title = null
        for (i in 0 until toolbar.menu.size()) toolbar.menu.getItem(i).isVisible = false
    }

    open fun onConfigurationChanged(newConfig: Configuration) {}
}
