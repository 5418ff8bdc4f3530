/*
 * Sends friends.add for one user and returns the status code from the response unchanged, leaving
 * callers to tell the codes apart.
 */
package com.dalsaza.lite.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Sends a friend request with an optional message, or accepts theirs: 1 sent, 2 accepted, 4 sent again. */
class FriendsAdd(uid: Int, text: String?) : ApiRequest<Int>("friends.add") {
    init {
        paramInt("user_id", uid)
        paramString("text", text)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
