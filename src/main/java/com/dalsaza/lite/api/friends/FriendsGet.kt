/*
 * Loads the friend list with photo, online and sex fields and numbers each friend by where it came
 * in the reply.
 */
package com.dalsaza.lite.api.friends

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The signed-in user's friends in their order, each with its place. */
class FriendsGet : ApiRequest<@JvmSuppressWildcards List<UserProfile>>("friends.get") {
    init {
        paramString("fields", "photo_100,online,sex")
    }

    override fun parseResponse(json: JSONObject): List<UserProfile> {
        val items = json.getJSONObject("response").getJSONArray("items")
        // position is the index in the server's array, so the third friend gets 2.
        return (0 until items.length()).map { i -> UserProfile(items.getJSONObject(i)).also { it.position = i } }
    }
}
