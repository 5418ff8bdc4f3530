/*
 * Fetches one user and parses the first response element into a UserProfile.
 */
package com.dalsaza.lite.api.users

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The user with those fields; uid 0 asks for the signed-in user. */
class UsersGet @JvmOverloads constructor(uid: Int, fields: String = "photo_100") : ApiRequest<UserProfile>("users.get") {
    init {
        if (uid != 0) paramInt("user_ids", uid)
        // @JvmOverloads gives Java callers a one-argument constructor that asks for photo_100
        // only.
        paramString("fields", fields)
    }

    override fun parseResponse(json: JSONObject) = UserProfile(json.getJSONArray("response").getJSONObject(0))
}
