/*
 * Fetches the spectators of one live video and hands the answer's object to LiveSpectators to
 * parse.
 */
package com.vk.api.video

import com.dalsaza.lite.api.models.LiveSpectators
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Who watched the owner's live video: how many, and the ids of up to count of them. */
class VideoLiveGetSpectators(ownerId: Int, videoId: Int, count: Int) : ApiRequest<LiveSpectators>("video.liveGetSpectators") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject) = LiveSpectators(json.getJSONObject("response"))
}
