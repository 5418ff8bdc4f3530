/*
 * Asks video.isAdded about one video and one user, turning the numeric answer into a Boolean.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Whether the video is among the videos of the user uid. */
class VideoIsAdded(uid: Int, ownerId: Int, videoId: Int) : ApiRequest<Boolean>("video.isAdded") {
    init {
        paramInt("user_id", uid)
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
    }

    /**
     * Any answer but 1 reads as false.
     */
    override fun parseResponse(json: JSONObject) = json.getInt("response") == 1
}
