/*
 * Sends video.stopStreaming with the video id and both choices encoded as 1 or 0, and returns the
 * server's numeric answer as it comes.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Ends the current user's live video: kept on their page (and in their story) when published, else deleted. */
class VideoStopStreaming(videoId: Int, publish: Boolean, toStory: Boolean) : ApiRequest<Int>("video.stopStreaming") {
    init {
        paramInt("video_id", videoId)
        paramInt("publish", if (publish) 1 else 0)
        paramInt("to_story", if (toStory) 1 else 0)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
