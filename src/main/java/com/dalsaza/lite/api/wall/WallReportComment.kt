/*
 * Sends wall.reportComment for the comment named by owner and id, and returns the server's number
 * unchanged.
 */
package com.dalsaza.lite.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Reports a comment to the moderators. */
class WallReportComment(ownerId: Int, commentId: Int) : ApiRequest<Int>("wall.reportComment") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("comment_id", commentId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
