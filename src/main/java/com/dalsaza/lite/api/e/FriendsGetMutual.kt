/*
 * Requests mutual friends with a given user through an execute method and parses each returned
 * object into a UserProfile, keeping the response order.
 */
package com.dalsaza.lite.api.e

import com.vk.api.base.ApiRequest
import com.dalsaza.lite.UserProfile
import org.json.JSONObject

class FriendsGetMutual(targetUid: Int) : ApiRequest<List<UserProfile>>("execute.getMutualFriendsExtended") {
    init {
        // Asks for online status and photos at three sizes along with each profile.
        this.paramString("fields", "photo_200,photo_100,photo_50,online")
        this.paramInt("target_uid", targetUid)
    }

    fun parseFriends(r: JSONObject): List<UserProfile> {
        // Entries that are not JSON objects are skipped
        return r.getJSONArray("response")?.let { list ->
            (0 until list.length()).mapNotNull {
                list.optJSONObject(it)?.let(::UserProfile)
            }
        } ?: emptyList()
    }

    override fun parseResponse(json: JSONObject) = parseFriends(json)
}
