/*
 * Holds a place parsed from JSON or built from defaults, and writes a subset of it to a stream:
 * the id, latitude and longitude as strings, the title and the address.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A place: its id (-1: the device's own position), where it is, its name and address. */
class GeoLocation(val id: Int = 0, val type: Int = 0, val distance: Int = 0, val checkins: Int = 0, val categoryId: Int = 0,
                  val latitude: Double = 0.0, val longitude: Double = 0.0, val title: String? = null, val address: String? = null) : Serializer.StreamParcelableAdapter() {
    /**
     * id is required, because getInt throws; missing coordinates become NaN from optDouble.
     */
    constructor(json: JSONObject) : this(json.getInt("id"), json.optInt("type"), json.optInt("distance"), json.optInt("checkins"), json.optInt("category"),
            json.optDouble("latitude"), json.optDouble("longitude"), json.optString("title", null), json.optString("address", null))

    override fun writeToStream(s: Serializer) {
        s.writeInt(id)
        s.writeString(latitude.toString())
        s.writeString(longitude.toString())
        s.writeString(title)
        s.writeString(address)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<GeoLocation> = object : Serializer.Creator<GeoLocation>() {
            override fun createFromStream(s: Serializer) = GeoLocation(id = s.readInt(), latitude = s.readString()!!.toDouble(),
                    longitude = s.readString()!!.toDouble(), title = s.readString(), address = s.readString())
        }
    }
}
