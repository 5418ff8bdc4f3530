/*
 * Hides one user from friend suggestions and returns the server's integer answer.
 */
package com.vk.api.friends

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Takes the user out of the people the signed-in user may know; ref and track code name where for the statistics. */
class FriendsHideSuggestion(uid: Int) : ApiRequest<Int>("friends.hideSuggestion") {
    init {
        paramInt("user_id", uid)
    }

    /**
     * apply keeps the FriendsHideSuggestion type, so calls can go on chaining; a null ref is left
     * out.
     */
    fun setRef(ref: String?) = apply { paramString("ref", ref) }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
