/*
 * Fetches one user by id and takes the first element of the answer's array; an empty array fails
 * as a parse error.
 */
package com.vk.api.users

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** One user with the photo and name fields. */
class UsersGetOne(uid: Int) : ApiRequest<UserProfile>("users.get") {
    init {
        paramInt("user_ids", uid)
        paramString("fields", "photo_100,photo_200")
    }

    override fun parseResponse(json: JSONObject) = UserProfile(json.getJSONArray("response").getJSONObject(0))
}
