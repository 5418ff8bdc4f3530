package com.vk.dto.music

import com.dalsaza.lite.data.VKList

/** A page of an owner's playlists; playlists.nextFrom is where the next page starts. */
class UserPlaylists(val owner: PlaylistOwner?, val playlists: VKList<Playlist>)
