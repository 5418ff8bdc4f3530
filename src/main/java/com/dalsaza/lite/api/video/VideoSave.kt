/*
 * Builds a video.save call and wraps its answer object in VideoSave$Result.
 */
package com.dalsaza.lite.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Adds the video at the link to the videos of the signed-in user (a negative owner: of that group) and,
 * when albumId is not 0, to that album. The server answers with the URL whose fetch adds it.
 */
class VideoSave(ownerId: Int, albumId: Int, name: String?, description: String?, link: String?) : ApiRequest<`VideoSave$Result`>("video.save") {
    init {
        // A group goes as a positive id, so ownerId -42 gives group_id 42; a zero or positive
        // owner sends nothing, leaving the signed-in user as owner.
        if (ownerId < 0) paramInt("group_id", -ownerId)
        if (albumId != 0) paramInt("album_id", albumId)
        paramString("name", name)
        paramString("description", description)
        paramString("link", link)
    }

    override fun parseResponse(json: JSONObject) = `VideoSave$Result`(json.getJSONObject("response"))
}
