package com.vk.music.playlist.modern

import com.vk.dto.music.Playlist

/** What the playlist screen shows of its playlist: whose it is and the state of its buy button. */
class PlaylistScreenUiConfig(val playlist: Playlist, val isOwn: Boolean, val canBuy: Boolean, val buyLoading: Boolean)
