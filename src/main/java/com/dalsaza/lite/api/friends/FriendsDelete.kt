package com.dalsaza.lite.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Ends the friendship with the user, or takes back the request sent to them. */
class FriendsDelete(uid: Int) : ApiRequest<Int>("friends.delete") {
    init {
        paramInt("user_id", uid)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
