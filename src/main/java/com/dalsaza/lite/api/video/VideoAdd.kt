/*
 * Adds one video by owner and id to the user's videos and returns the numeric response as getInt
 * reads it.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds another's video to the current user's videos; the answer is 1. */
class VideoAdd(ownerId: Int, videoId: Int) : ApiRequest<Int>("video.add") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
