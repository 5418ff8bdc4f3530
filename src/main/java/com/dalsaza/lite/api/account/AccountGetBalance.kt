/*
 * Reads votes from the response object as an int; getJSONObject and getInt throw JSONException
 * when either is missing.
 */
package com.dalsaza.lite.api.account

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The current user's votes, which pay for gifts. */
class AccountGetBalance : ApiRequest<Int>("account.getBalance") {
    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").getInt("votes")
}
