/*
 * Removes a friend by user id and returns the success field of the answer's object; setRef returns
 * the base request type, so only ApiRequest's setters can follow it.
 */
package com.vk.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Ends the friendship with the user, or takes back the friend request to them; the answer is 1. */
class FriendsDelete(uid: Int) : ApiRequest<Int>("friends.delete") {
    init {
        paramInt("user_id", uid)
    }

    /** Where the action comes from. */
    fun setRef(ref: String?) = paramString("ref", ref)

    /**
     * A missing success field is a parse error, reported as code -2.
     */
    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").getInt("success")
}
