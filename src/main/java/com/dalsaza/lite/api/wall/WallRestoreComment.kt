/*
 * Sends wall.restoreComment with the owner and comment id, and hands back the numeric answer as
 * is.
 */
package com.dalsaza.lite.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Brings back an archived comment. */
class WallRestoreComment(ownerId: Int, commentId: Int) : ApiRequest<Int>("wall.restoreComment") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("comment_id", commentId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
