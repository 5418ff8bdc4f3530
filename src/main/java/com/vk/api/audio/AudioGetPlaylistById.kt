/*
 * Fetches one playlist by owner and id and parses the answer's object into a Playlist.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.dto.music.Playlist
import org.json.JSONObject

class AudioGetPlaylistById(ownerId: Int, playlistId: Int, accessKey: String?) : ApiRequest<Playlist>("audio.getPlaylistById") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("playlist_id", playlistId)
        // A null access key is left out of the request entirely.
        paramString("access_key", accessKey)
    }

    override fun parseResponse(json: JSONObject) = Playlist(json.getJSONObject("response"))
}
