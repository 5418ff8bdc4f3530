/*
 * Fetches the signed-in user's profile info and hands back the raw response object, so callers
 * read each field themselves.
 */
package com.dalsaza.lite.api.account

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The signed-in user's own profile fields: sex, relation, relation_partner, country. */
class AccountGetProfileInfo : ApiRequest<JSONObject>("account.getProfileInfo") {
    override fun parseResponse(json: JSONObject): JSONObject = json.getJSONObject("response")
}
