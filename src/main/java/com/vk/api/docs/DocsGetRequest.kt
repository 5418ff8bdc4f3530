/*
 * Fetches one page of an owner's documents filtered by type and reports whether more pages follow,
 * using the offset, the page's size and the total.
 */
package com.vk.api.docs

import com.dalsaza.lite.api.Document
import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import org.json.JSONObject

/** A page of an owner's documents of one type (0: all types; owner 0: the current user). */
class DocsGetRequest(ownerId: Int, private val offset: Int, count: Int, type: Int) : ApiRequest<VkPaginationList<Document>>("docs.get") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("offset", offset)
        paramInt("count", count)
        paramInt("type", type)
    }

    override fun parseResponse(json: JSONObject): VkPaginationList<Document> {
        val response = json.getJSONObject("response")
        val array = response.getJSONArray("items")
        val items = (0 until array.length()).mapTo(ArrayList()) { Document(array.getJSONObject(it)) }
        val count = response.getInt("count")
        // Offset 0 with 20 items of a total 45 yields true; offset 40 with 5 items of 45 yields
        // false.
        return VkPaginationList(items, count, offset + items.size < count)
    }
}
