package com.vk.music.playlist.modern.holders.toolbar

import android.view.View
import com.vk.music.playlist.modern.holders.MusicPlaylistToolbarViewHolder
import com.vk.music.ui.common.MusicUI.MusicUiListener

/** The toolbar on phones: the title and the menu. */
class MusicPlaylistPhoneToolbarHolder(content: View, listener: MusicUiListener) : MusicPlaylistToolbarViewHolder(content, listener)
