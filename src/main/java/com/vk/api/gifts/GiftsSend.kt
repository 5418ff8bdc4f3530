/*
 * Sends one gift to a list of recipients in a single call, with their ids joined by commas.
 */
package com.vk.api.gifts

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Sends the gift to each of the users, the sender's name hidden from all but them when hideName.
 * The answer is the number of a limited gift left, or -1 for a gift without a limit.
 */
class GiftsSend(userIds: List<Int>, giftId: Int, hideName: Boolean) : ApiRequest<Int>("gifts.send") {
    init {
        paramString("user_ids", userIds.joinToString(","))
        paramInt("gift_id", giftId)
        // Privacy 2 hides the name and 0 does not; no other value is ever sent.
        paramInt("privacy", if (hideName) 2 else 0)
    }

    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").optInt("gifts_left", -1)
}
