/*
 * Sends a content report through the execute.reportContent method and reports success only when
 * the response equals 1.
 */
package com.dalsaza.lite.api.execute

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Reports an item (type "video", ...) of the owner for the reason, with an optional comment. */
class ContentReport(ownerId: Int, itemId: Int, type: String, ref: String?, reason: String, comment: String?) : ApiRequest<Boolean>("execute.reportContent") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("item_id", itemId)
        paramString("type", type)
        // ref and comment are nullable and handed to paramString unchanged, while type and reason
        // must be non-null strings.
        paramString("ref", ref)
        paramString("reason", reason)
        paramString("comment", comment)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response") == 1
}
