/*
 * Picks likes.add or likes.delete from the flag at construction, names the comment as an item of
 * type comment, and reads the new count from likes.
 */
package com.dalsaza.lite.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Likes a comment, or with like false takes the like back; the answer is the new count of likes. */
class WallLikeComment(ownerId: Int, commentId: Int, like: Boolean) : ApiRequest<Int>(if (like) "likes.add" else "likes.delete") {
    init {
        paramString("type", "comment")
        paramInt("owner_id", ownerId)
        paramInt("item_id", commentId)
    }

    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").getInt("likes")
}
