/*
 * Fetches several users in one users.get call, joining the ids with commas, and builds a
 * UserProfile per response element.
 */
package com.dalsaza.lite.api.users

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The users with those ids and fields, in the order of the ids. */
class UsersGetList(ids: List<Int>, fields: String) : ApiRequest<List<UserProfile>>("users.get") {
    init {
        paramString("user_ids", ids.joinToString(","))
        paramString("fields", fields)
    }

    override fun parseResponse(json: JSONObject): List<UserProfile> {
        val response = json.getJSONArray("response")
        // Length and order come from the response array, not from ids; nothing checks that they
        // match.
        return List(response.length()) { UserProfile(response.getJSONObject(it)) }
    }
}
