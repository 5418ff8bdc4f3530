/*
 * Fetches the recently used stickers and parses the items array of the response into StickerItem
 * objects in their original order.
 */
package com.dalsaza.lite.api.n

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerItem
import org.json.JSONObject

class GetRecentStickers : ApiRequest<List<StickerItem>>("messages.getRecentStickers") {
    fun parseStickers(r: JSONObject): List<StickerItem> {
        // Entries that are not JSON objects are skipped
        return r.optJSONObject("response").optJSONArray("items")?.let { list ->
            (0 until list.length()).mapNotNull {
                list.optJSONObject(it)?.let(StickerItem.Companion::parse)
            }
        }!!
    }

    /**
     * Receives the JSON that holds the response field, which parseStickers unwraps itself.
     */
    override fun parseResponse(json: JSONObject) = parseStickers(json)
}
