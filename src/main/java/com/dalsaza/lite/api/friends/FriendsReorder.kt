/*
 * Moves one friend in the list order and returns the raw response value without checking it.
 */
package com.dalsaza.lite.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Moves a friend to that place (from 0) in the signed-in user's friends. */
class FriendsReorder(uid: Int, position: Int) : ApiRequest<Any>("friends.reorder") {
    init {
        paramInt("user_id", uid)
        paramInt("position", position)
    }

    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
