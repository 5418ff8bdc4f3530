/*
 * Follows a playlist by owner and id, passing the access key when there is one, and builds an
 * AlbumLink from the response object.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.dto.music.AlbumLink
import org.json.JSONObject

/** Adds another's playlist to the current user's; the answer links the user's copy. */
class AudioFollowPlaylist(ownerId: Int, playlistId: Int, accessKey: String?) : ApiRequest<AlbumLink>("audio.followPlaylist") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("playlist_id", playlistId)
        paramString("access_key", accessKey)
    }

    override fun parseResponse(json: JSONObject) = AlbumLink(json.getJSONObject("response"))
}
