/*
 * Adds text, city, work status, timetable and time offset, read from the same JSON object, to the
 * map point of PlainAddress.
 */
package com.vk.dto.profile

import org.json.JSONObject

/**
 * A community address with its work hours: workInfoStatus 1 closed for good, 2 by the timetable,
 * 3 closed for now, 4 always open, 5 not shown, else no information; timezone is the address's
 * offset from UTC in minutes (Int.MAX_VALUE: unknown).
 */
class Address(json: JSONObject) : PlainAddress(json) {
    val address: String = json.optString("address")
    /**
     * A city object without id or title still yields a City, with 0 and an empty title.
     */
    val city: City? = json.optJSONObject("city")?.let { City(it.optInt("id"), it.optString("title")) }
    val workInfoStatus: Int = json.optInt("work_info_status")
    var timetable: Timetable? = json.optJSONObject("timetable")?.let { Timetable(it) }
    /**
     * has() tells a missing offset from a real 0: no time_offset gives Int.MAX_VALUE, while
     * time_offset 180 gives 180.
     */
    val timezone: Int = if (json.has("time_offset")) json.optInt("time_offset") else Int.MAX_VALUE

    class City(val id: Int, val title: String)
}
