/*
 * Fetches a live video's status and copies every key of the response object into a map of ints.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The state of a live video: "live" 1 while on air, else 0, and "spectators" watching now. */
class VideoGetLiveStatus(ownerId: Int, videoId: Int) : ApiRequest<@JvmSuppressWildcards Map<String, Int>>("video.getLiveStatus") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
    }

    override fun parseResponse(json: JSONObject): Map<String, Int> {
        val response = json.getJSONObject("response")
        // Every key is read with getInt, so a non-numeric value throws JSONException; keys other
        // than live and spectators are kept as well.
        return response.keys().asSequence().associateWith { response.getInt(it) }
    }
}
