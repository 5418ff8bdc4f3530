/*
 * Marks one mask as viewed, sending its id as a string, and returns the numeric response as getInt
 * reads it.
 */
package com.dalsaza.lite.api.masks

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The current user has tried the mask: it is new no more. */
class MasksMarkViewed(maskId: String) : ApiRequest<Int>("masks.markViewed") {
    init {
        paramString("mask_id", maskId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
