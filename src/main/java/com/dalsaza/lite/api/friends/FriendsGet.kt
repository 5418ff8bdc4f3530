package com.dalsaza.lite.api.friends

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The friends of the signed-in user. */
class FriendsGet : ApiRequest<VKList<UserProfile>>("friends.get") {
    init {
        paramString("fields", "photo_100,online")
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { UserProfile(it) }
}
