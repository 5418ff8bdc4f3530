/*
 * Fetches photos by their owner and id keys and parses each one into a Photo, in the order of the
 * response.
 */
package com.dalsaza.lite.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.photo.Photo
import org.json.JSONObject

/** The photos named "{owner}_{id},..."; those the server doesn't know are left out. */
class PhotosGetById(photos: String) : ApiRequest<ArrayList<Photo>>("photos.getById") {
    init {
        paramString("photos", photos)
    }

    override fun parseResponse(json: JSONObject): ArrayList<Photo> {
        // Here the response is an array itself, not an object holding items.
        val items = json.getJSONArray("response")
        return (0 until items.length()).mapTo(ArrayList()) { Photo(items.getJSONObject(it)) }
    }
}
