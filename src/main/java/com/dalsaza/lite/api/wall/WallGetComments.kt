/*
 * Requests one page of comments by offset and count, and builds each comment with the profiles
 * from the same answer.
 */
package com.dalsaza.lite.api.wall

import com.dalsaza.lite.Comment
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of a post's comments with their authors. */
class WallGetComments(ownerId: Int, postId: Int, offset: Int, count: Int) : ApiRequest<VKList<Comment>>("wall.getComments") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("post_id", postId)
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): VKList<Comment> {
        val response = json.getJSONObject("response")
        // getJSONArray throws when the answer has no profiles.
        val users = response.getJSONArray("profiles")
        // Keying the profiles by id lets each comment find its author; when an id repeats, the
        // last profile wins.
        val profiles = (0 until users.length()).map { users.getJSONObject(it) }.associateBy { it.getInt("id") }
        return VKList(response) { NewsComment(it, profiles) }
    }
}
