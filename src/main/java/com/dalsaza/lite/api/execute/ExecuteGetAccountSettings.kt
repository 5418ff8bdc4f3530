/*
 * Reads phone, e-mail and domain from the execute.getAccountSettings reply into a Serializable
 * Result with fields Java can read directly.
 */
package com.dalsaza.lite.api.execute

import com.vk.api.base.ApiRequest
import org.json.JSONObject
import java.io.Serializable

/** The signed-in account's settings: phone, e-mail and short address. */
class ExecuteGetAccountSettings : ApiRequest<ExecuteGetAccountSettings.Result>("execute.getAccountSettings") {
    class Result(@JvmField val phone: String, @JvmField val email: String, @JvmField val domain: String) : Serializable

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        // getString throws JSONException when any of the three keys is missing, so a partial reply
        // yields no Result at all.
        return Result(response.getString("phone"), response.getString("email"), response.getString("domain"))
    }
}
