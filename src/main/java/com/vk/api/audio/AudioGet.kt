/*
 * Requests one page of tracks and turns the response into a VkPaginationList holding the items,
 * the total and whether more remain.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/** A page of the tracks of a playlist, or of the owner's own tracks without one (owner 0: the current user). */
class AudioGet(ownerId: Int, playlistId: Int?, accessKey: String?, private val offset: Int, count: Int) : ApiRequest<VkPaginationList<MusicTrack>>("audio.get") {
    init {
        paramInt("owner_id", ownerId)
        // album_id is sent only when playlistId is not null.
        playlistId?.let { paramInt("album_id", it) }
        paramString("access_key", accessKey)
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): VkPaginationList<MusicTrack> {
        val response = json.getJSONObject("response")
        val array = response.getJSONArray("items")
        val items = (0 until array.length()).mapTo(ArrayList()) { MusicTrack(array.getJSONObject(it)) }
        val count = response.getInt("count")
        // More remain while offset plus this page's size is under the total. With a total of 50,
        // offset 40 and 10 items gives false, while offset 0 and 20 items gives true.
        return VkPaginationList(items, count, offset + items.size < count)
    }
}
