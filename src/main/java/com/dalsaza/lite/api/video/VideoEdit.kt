/*
 * Changes a video's view privacy, passing privacyView as the raw string, and returns the response
 * value without reading it.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Sets who may see the video: "all", "friends", "only_me" or user ids joined with commas. */
class VideoEdit(ownerId: Int, videoId: Int, privacyView: String) : ApiRequest<Any>("video.edit") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
        paramString("privacy_view", privacyView)
    }

    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
