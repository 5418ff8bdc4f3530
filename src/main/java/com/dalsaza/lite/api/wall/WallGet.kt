/*
 * Sends wall.get with only the filter, parses each returned item into a Post, and collects them in
 * a VKList with the total count.
 */
package com.dalsaza.lite.api.wall

import com.dalsaza.lite.data.Post
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The posts of the signed-in user's wall: "all" published ones, or the "postponed" ones waiting for their time. */
class WallGet(filter: String) : ApiRequest<VKList<Post>>("wall.get") {
    init {
        paramString("filter", filter)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { Post(it) }
}
