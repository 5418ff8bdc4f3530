/*
 * Unhides one user's posts by sending that single id as user_ids and returns the raw response
 * value.
 */
package com.dalsaza.lite.api.newsfeed

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Shows the user's posts in the news feed again. */
class NewsfeedDeleteBan(uid: Int) : ApiRequest<Any>("newsfeed.deleteBan") {
    init {
        paramInt("user_ids", uid)
    }

    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
