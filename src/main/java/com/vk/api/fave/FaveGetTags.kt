/*
 * Fetches all bookmark tags at once, building each list item with FaveTag's JSON constructor.
 */
package com.vk.api.fave

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.fave.entities.FaveTag
import org.json.JSONObject

/** The labels the current user gives bookmarks. */
class FaveGetTags : ApiRequest<VKList<FaveTag>>("fave.getTags") {
    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::FaveTag)
}
