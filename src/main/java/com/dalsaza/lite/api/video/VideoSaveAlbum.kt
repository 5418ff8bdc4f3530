/*
 * The method and the parameters hang on whether album.id is 0, and a creation writes the new id
 * back into the VideoAlbum passed in.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.api.VideoAlbum
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Creates the album (video.addAlbum; it then gets the id the server gives it) or, for an album the
 * server has, saves its title and privacy (video.editAlbum).
 */
class VideoSaveAlbum(private val album: VideoAlbum, title: String, privacy: String) :
        ApiRequest<Any>(if (album.id == 0) "video.addAlbum" else "video.editAlbum") {
    init {
        paramString("title", title)
        paramString("privacy", privacy)
        if (album.id == 0) {
            if (album.ownerId < 0) paramInt("group_id", -album.ownerId)
        } else {
            paramInt("owner_id", album.ownerId)
            paramInt("album_id", album.id)
        }
    }

    override fun parseResponse(json: JSONObject): Any {
        val response = json.get("response")
        // An object answer carries album_id; storing it sends later saves of this album to
        // video.editAlbum. Other answers are returned unchanged.
        if (response is JSONObject) album.id = response.getInt("album_id")
        return response
    }
}
