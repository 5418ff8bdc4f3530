/*
 * Fetches several tracks in one call and turns each object of the answer's array into a
 * MusicTrack, in the order the server gives them.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/** The tracks of the ids ("ownerId_id"), with their current addresses. */
class AudioGetById(ids: List<String>) : ApiRequest<List<MusicTrack>>("audio.getById") {
    init {
        // Ids ["1_2", "3_4"] go out as the single value "1_2,3_4".
        paramString("audios", ids.joinToString(","))
    }

    override fun parseResponse(json: JSONObject): List<MusicTrack> {
        val array = json.getJSONArray("response")
        return (0 until array.length()).map { MusicTrack(array.getJSONObject(it)) }
    }
}
