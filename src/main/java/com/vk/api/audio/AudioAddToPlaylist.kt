/*
 * Builds an add-to-playlist call; parseResponse returns the response int.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds the tracks ("ownerId_id") at the end of the user's own playlist; the answer is its new count. */
class AudioAddToPlaylist(ownerId: Int, playlistId: Int, audioIds: List<String>) : ApiRequest<Int>("audio.addToPlaylist") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("playlist_id", playlistId)
        // Ids are sent comma-joined: ["1_2", "3_4"] becomes "1_2,3_4", and an empty list sends an
        // empty string.
        paramString("audio_ids", audioIds.joinToString(","))
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
