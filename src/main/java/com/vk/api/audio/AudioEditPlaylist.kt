/*
 * Sends the full new title and track list in one call and returns the response int as it is.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Renames the user's own playlist and sets its tracks ("ownerId_id"), in order. */
class AudioEditPlaylist(ownerId: Int, playlistId: Int, title: String, audioIds: List<String>) : ApiRequest<Int>("audio.editPlaylist") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("playlist_id", playlistId)
        paramString("title", title)
        // joinToString keeps the list order, so the tracks are sent in the order given.
        paramString("audio_ids", audioIds.joinToString(","))
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
