/*
 * Fetches one page of bookmarks and reduces each item to a single display title.
 */
package com.vk.api.fave

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of the current user's bookmarks of one type (null: all) and tag (0: any), each by its title: a community's name or a link's. */
class FaveGet(type: String?, tagId: Int, offset: Int, count: Int) : ApiRequest<VKList<String>>("fave.get") {
    init {
        paramString("item_type", type)
        // Tag 0 sends no tag filter at all.
        if (tagId != 0) paramInt("tag_id", tagId)
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) {
        // An item with a page takes its group's name and needs both; any other item needs a link
        // with a title, or the whole page fails to parse.
        it.optJSONObject("page")?.getJSONObject("group")?.getString("name") ?: it.getJSONObject("link").getString("title")
    }
}
