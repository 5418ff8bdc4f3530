/*
 * Sends the owner and playlist ids and returns the integer under "response". It throws
 * JSONException if that value is missing or not a number.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Deletes the user's own playlist, or takes another's followed one off the user's playlists. */
class AudioDeletePlaylist(ownerId: Int, playlistId: Int) : ApiRequest<Int>("audio.deletePlaylist") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("playlist_id", playlistId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
