/*
 * Fetches the masks for a comma-separated id list and builds one Mask per response item, in the
 * server's order.
 */
package com.dalsaza.lite.api.masks

import com.vk.api.base.ApiRequest
import com.vk.dto.masks.Mask
import org.json.JSONObject

/** The masks of those ids (comma separated). */
class MasksGetById(maskIds: String) : ApiRequest<List<Mask>>("masks.getById") {
    init {
        paramString("mask_ids", maskIds)
    }

    override fun parseResponse(json: JSONObject): List<Mask> {
        val items = json.getJSONObject("response").getJSONArray("items")
        // List(n) fills indexes 0 to n-1, keeping that order.
        return List(items.length()) { Mask(items.getJSONObject(it)) }
    }
}
