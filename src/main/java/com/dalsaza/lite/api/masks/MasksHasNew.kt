/*
 * Asks whether new masks exist, turning a response of 1 into true and any other number into false.
 */
package com.dalsaza.lite.api.masks

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Whether the catalog has masks the current user hasn't tried. */
class MasksHasNew : ApiRequest<Boolean>("masks.hasNew") {
    override fun parseResponse(json: JSONObject) = json.getInt("response") == 1
}
