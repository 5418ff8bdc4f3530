/*
 * Holds one image file's address and pixel size, parsed from JSON or a stream. url is required,
 * because getString throws; an absent width or height is 0. The stream order of url, width and
 * height must match CREATOR.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class ImageSize(val url: String, val width: Int, val height: Int) : Serializer.StreamParcelableAdapter() {
    constructor(json: JSONObject) : this(json.getString("url"), json.optInt("width"), json.optInt("height"))

    override fun writeToStream(s: Serializer) {
        s.writeString(url)
        s.writeInt(width)
        s.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<ImageSize> = object : Serializer.Creator<ImageSize>() {
            override fun createFromStream(s: Serializer) = ImageSize(s.readString()!!, s.readInt(), s.readInt())
        }
    }
}
