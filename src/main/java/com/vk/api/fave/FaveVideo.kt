package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds the video to the current user's bookmarks, or with add false takes it out; the answer is 1. */
class FaveVideo(add: Boolean, ownerId: Int, videoId: Int, ref: String?) : ApiRequest<Int>(if (add) "fave.addVideo" else "fave.removeVideo") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("id", videoId)
        paramString("ref", ref)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
