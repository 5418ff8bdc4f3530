package com.dalsaza.lite.api.users

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

class UsersGet(uid: Int) : ApiRequest<UserProfile>("users.get") {
    init {
        paramInt("user_ids", uid)
        paramString("fields", "photo_100")
    }

    override fun parseResponse(json: JSONObject) = UserProfile(json.getJSONArray("response").getJSONObject(0))
}
