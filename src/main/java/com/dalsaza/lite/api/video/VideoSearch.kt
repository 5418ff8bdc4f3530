/*
 * Sends the query and owner id to video.search, parses each item of the answer into a VideoFile,
 * and keeps the total count in the VKList.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/** The owner's videos whose titles hold the query. */
class VideoSearch(query: String, ownerId: Int) : ApiRequest<VKList<VideoFile>>("video.search") {
    init {
        paramString("q", query)
        paramInt("owner_id", ownerId)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { VideoFile(it) }
}
