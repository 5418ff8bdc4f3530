/*
 * Adds a like to any item type given as a string and reads back the new total from the answer's
 * likes field.
 */
package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Likes an item (a post, a comment, a video) for the current user. */
class WallLike(ownerId: Int, itemId: Int, type: String) : ApiRequest<WallLike.Response>("likes.add") {
    /** The item's likes after this one. */
    class Response(@JvmField val likes: Int)

    init {
        paramString("type", type)
        paramInt("owner_id", ownerId)
        paramInt("item_id", itemId)
    }

    override fun parseResponse(json: JSONObject) = Response(json.getJSONObject("response").getInt("likes"))
}
