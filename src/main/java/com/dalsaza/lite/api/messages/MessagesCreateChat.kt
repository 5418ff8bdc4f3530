/*
 * Creates a chat from user ids joined with commas, so [3, 8] is sent as "3,8", and returns the
 * numeric response.
 */
package com.dalsaza.lite.api.messages

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Starts a chat of the signed-in user and those friends; the answer is the chat's id. */
class MessagesCreateChat(userIds: IntArray) : ApiRequest<Int>("messages.createChat") {
    init {
        paramString("user_ids", userIds.joinToString(","))
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
