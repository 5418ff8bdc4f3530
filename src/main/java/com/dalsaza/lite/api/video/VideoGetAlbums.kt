/*
 * Loads an owner's video albums and parses the response object into a VKList, building each entry
 * with the VideoAlbum constructor.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.api.VideoAlbum
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The owner's video albums, newest first. */
class VideoGetAlbums(ownerId: Int) : ApiRequest<VKList<VideoAlbum>>("video.getAlbums") {
    init {
        paramInt("owner_id", ownerId)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { VideoAlbum(it) }
}
