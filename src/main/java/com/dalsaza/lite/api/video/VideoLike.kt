/*
 * Picks likes.add or likes.delete from the flag when constructed, sends the video as the liked
 * item, and reads the count from the answer's likes field.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Likes a video, or with like false takes the like back; the answer is the new count of likes. */
class VideoLike(ownerId: Int, videoId: Int, like: Boolean) : ApiRequest<Int>(if (like) "likes.add" else "likes.delete") {
    init {
        paramString("type", "video")
        paramInt("owner_id", ownerId)
        paramInt("item_id", videoId)
    }

    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").getInt("likes")
}
