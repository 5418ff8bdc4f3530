/*
 * Holds a sticker's id and images, built by parse from JSON with both keys required.
 */
package com.vk.dto.stickers

import com.vk.dto.common.Image
import org.json.JSONObject

class StickerItem(val id: Int, val images: Image) {
    companion object {
        fun parse(json: JSONObject) = StickerItem(json.getInt("id"), Image(json.getJSONArray("images")))
    }
}
