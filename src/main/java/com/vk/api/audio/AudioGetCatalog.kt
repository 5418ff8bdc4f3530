/*
 * Fetches one page of catalog blocks by offset and count, and works out from the total the server
 * reports whether another page follows.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.model.Block
import com.vk.core.common.VkPaginationList
import org.json.JSONObject

/** A page of the music catalog's blocks. */
class AudioGetCatalog(private val offset: Int, count: Int) : ApiRequest<VkPaginationList<Block>>("audio.getCatalog") {
    init {
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): VkPaginationList<Block> {
        val response = json.getJSONObject("response")
        val array = response.getJSONArray("items")
        val items = (0 until array.length()).mapTo(ArrayList()) { Block(array.getJSONObject(it)) }
        val count = response.getInt("count")
        // More remain while offset plus this page's size stays under the total: offset 20 with 10
        // items of 35 gives true, 15 items gives false.
        return VkPaginationList(items, count, offset + items.size < count)
    }
}
