/*
 * Removes a video from a target's list and returns true only when the response is exactly 1, false
 * for any other number.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Takes the video out of the videos of targetId (the current user): an own video is deleted. */
class VideoDelete(ownerId: Int, videoId: Int, targetId: Int) : ApiRequest<Boolean>("video.delete") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
        paramInt("target_id", targetId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response") == 1
}
