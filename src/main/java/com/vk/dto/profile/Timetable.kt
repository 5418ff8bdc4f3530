/*
 * Turns the JSON timetable into seven optional day entries.
 */
package com.vk.dto.profile

import org.json.JSONObject

/** Work hours of an address for each weekday, Monday first; null for a day off. Times are minutes of the day. */
class Timetable(json: JSONObject) {
    /**
     * Index i reads the key DAYS[i], so index 0 is Monday and 6 is Sunday; a day whose key is
     * absent stays null.
     */
    val dayOfWeeks: Array<WorkTime?> = Array(7) { i ->
        json.optJSONObject(DAYS[i])?.let {
            // Missing open or close times become 0, and missing break times become -1.
            WorkTime(it.optInt("open_time"), it.optInt("close_time"), it.optInt("break_open_time", -1), it.optInt("break_close_time", -1))
        }
    }

    /** One day's hours; an end before the start runs past midnight; no break is -1 to -1. */
    class WorkTime(val start: Int, val end: Int, val breakStart: Int, val breakEnd: Int)

    private companion object {
        val DAYS = arrayOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
    }
}
