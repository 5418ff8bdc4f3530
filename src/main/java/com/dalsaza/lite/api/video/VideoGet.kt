/*
 * Loads an owner's videos and parses the response object into a VKList of VideoFile.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/** The videos of the owner, or of the owner's album when albumId is not 0. */
class VideoGet(ownerId: Int, albumId: Int) : ApiRequest<VKList<VideoFile>>("video.get") {
    init {
        paramInt("owner_id", ownerId)
        // albumId 0 leaves album_id out, so the whole list is requested.
        if (albumId != 0) paramInt("album_id", albumId)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { VideoFile(it) }
}
