/*
 * Sends all four profile values in one account.saveProfileInfo call.
 */
package com.dalsaza.lite.api.account

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Saves the signed-in user's sex, relation with its partner (0: none) and country. */
class AccountSaveProfileInfo(sex: Int, relation: Int, partnerId: Int, countryId: Int) : ApiRequest<Any>("account.saveProfileInfo") {
    init {
        paramInt("sex", sex)
        paramInt("relation", relation)
        paramInt("relation_partner_id", partnerId)
        paramInt("country_id", countryId)
    }

    /**
     * Returns the changed flag as a boxed Int; getInt throws JSONException if the reply lacks it.
     */
    override fun parseResponse(json: JSONObject): Any = json.getJSONObject("response").getInt("changed")
}
