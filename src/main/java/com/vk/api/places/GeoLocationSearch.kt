/*
 * Searches places near a point by name and returns a page with a has-more flag computed from the
 * offset, this page's size and the reported total.
 */
package com.vk.api.places

import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.dto.common.GeoLocation
import org.json.JSONObject

/**
 * A page of the places around a point whose name holds the query: radius 1 within 300 m, 2 within
 * 2.4 km, 3 within 18 km, 4 within 150 km; nearest first.
 */
class GeoLocationSearch(latitude: Double, longitude: Double, radius: Int, query: String, private val offset: Int, count: Int) :
        ApiRequest<VkPaginationList<GeoLocation>>("places.search") {
    init {
        // Coordinates go through Double.toString, so 55.75 is sent as "55.75" with a dot whatever
        // the device locale.
        paramString("latitude", latitude.toString())
        paramString("longitude", longitude.toString())
        paramInt("radius", radius)
        paramString("q", query)
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): VkPaginationList<GeoLocation> {
        val response = json.getJSONObject("response")
        val items = response.getJSONArray("items")
        val list = ArrayList((0 until items.length()).map { GeoLocation(items.getJSONObject(it)) })
        // Offset 30 with 10 items of a total 40 gives no more pages; 9 items would give true.
        return VkPaginationList(list, response.getInt("count"), offset + list.size < response.getInt("count"))
    }
}
