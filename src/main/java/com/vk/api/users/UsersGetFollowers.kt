/*
 * Fetches one page of a user's followers with the photo and online fields, each item parsed by
 * UserProfile's JSON constructor.
 */
package com.vk.api.users

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of the users who follow the user. */
class UsersGetFollowers(uid: Int, offset: Int, count: Int) : ApiRequest<VKList<UserProfile>>("users.getFollowers") {
    init {
        paramInt("user_id", uid)
        paramInt("offset", offset)
        paramInt("count", count)
        paramString("fields", "photo_100,online")
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::UserProfile)
}
