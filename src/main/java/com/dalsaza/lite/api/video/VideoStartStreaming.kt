/*
 * Builds a video.startStreaming call with the title and optional coordinates, and reads back the
 * video owner data and the stream URL as one Result.
 */
package com.dalsaza.lite.api.video

import android.location.Location
import com.dalsaza.lite.api.models.VideoOwner
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Starts a live video of the current user, at the place when given: the video and the URL to stream to. */
class VideoStartStreaming(title: String, location: Location?) : ApiRequest<VideoStartStreaming.Result>("video.startStreaming") {
    /**
     * JvmField lets Java code read both values as fields.
     */
    class Result(@JvmField val video: VideoOwner, @JvmField val streamUrl: String)

    init {
        paramString("name", title)
        if (location != null) {
            // Coordinates go as decimal strings from Double.toString; without a location neither
            // is sent.
            paramString("latitude", location.latitude.toString())
            paramString("longitude", location.longitude.toString())
        }
    }

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        return Result(VideoOwner(response), response.getString("stream_url"))
    }
}
