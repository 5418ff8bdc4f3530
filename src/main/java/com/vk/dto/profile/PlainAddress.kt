/*
 * Reads an address's id and coordinates from JSON.
 */
package com.vk.dto.profile

import org.json.JSONObject

/** A community address as a point on the map. */
open class PlainAddress(json: JSONObject) {
    val id: Int = json.optInt("id")
    /**
     * optDouble gives NaN, not 0, for a missing coordinate.
     */
    val latitude: Double = json.optDouble("latitude")
    val longitude: Double = json.optDouble("longitude")
}
