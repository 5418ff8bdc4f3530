/*
 * Builds a video.get call for one video key and parses the first item into a VideoOwner; instances
 * come only from create.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.api.models.VideoOwner
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** One video by its owner and id ("video.get" with videos=owner_id). */
class VideoGetById private constructor(videoId: Int, ownerId: Int, accessKey: String?) : ApiRequest<VideoOwner>("video.get") {
    init {
        // videoId comes first in the arguments. Example: owner 5, video 7 and key k give "5_7_k";
        // without a key, "5_7".
        paramString("videos", "${ownerId}_$videoId" + if (accessKey != null) "_$accessKey" else "")
    }

    /**
     * An empty items array makes getJSONObject(0) throw JSONException.
     */
    override fun parseResponse(json: JSONObject) = VideoOwner(json.getJSONObject("response").getJSONArray("items").getJSONObject(0))

    companion object {
        /** extended 1 would ask for the owners too; the callers take the video alone. */
        @JvmStatic
        fun create(videoId: Int, ownerId: Int, accessKey: String?, extended: Int) = VideoGetById(videoId, ownerId, accessKey).apply {
            if (extended != 0) paramInt("extended", extended)
        }
    }
}
