/*
 * Sends one heartbeat for a live video named by owner and video id, and wraps the answer object in
 * LiveSpectators.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.api.models.LiveSpectators
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Tells that the current user watches the live video; the answer counts its spectators. */
class VideoLiveHeartbeat(videoId: Int, ownerId: Int) : ApiRequest<LiveSpectators>("video.liveHeartbeat") {
    init {
        paramInt("video_id", videoId)
        paramInt("owner_id", ownerId)
    }

    /**
     * getJSONObject throws when the answer holds no object.
     */
    override fun parseResponse(json: JSONObject) = LiveSpectators(json.getJSONObject("response"))
}
