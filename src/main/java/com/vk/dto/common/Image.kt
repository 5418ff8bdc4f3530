/*
 * Holds an image's sizes, parsed from a JSON array or a stream, and picks one by width. For
 * example, with sizes 130, 604 and 807 wide, 500 gives 604 and 1000 gives 807; an empty list gives
 * null.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONArray

/** One picture in the sizes the server has it in. */
class Image(val sizes: List<ImageSize>) : Serializer.StreamParcelableAdapter() {
    constructor(json: JSONArray) : this((0 until json.length()).map { ImageSize(json.getJSONObject(it)) })

    override fun writeToStream(s: Serializer) = s.writeList(sizes)

    /** The narrowest size at least that wide, else the widest. */
    fun getImageByWidth(width: Int): ImageSize? = sizes.filter { it.width >= width }.minByOrNull { it.width } ?: sizes.maxByOrNull { it.width }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<Image> = object : Serializer.Creator<Image>() {
            override fun createFromStream(s: Serializer) = Image(s.readList(ImageSize.CREATOR))
        }
    }
}
