/*
 * One request class serves both directions: ban picks account.ban, otherwise account.unban, and
 * the user id is sent as owner_id.
 */
package com.dalsaza.lite.api.account

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds the user to the blacklist of the signed-in account, or with ban false takes them off it. */
class AccountBanUser(uid: Int, ban: Boolean) : ApiRequest<Any>(if (ban) "account.ban" else "account.unban") {
    init {
        paramInt("owner_id", uid)
    }

    /**
     * Returns the raw response value and throws JSONException when the key is missing.
     */
    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
