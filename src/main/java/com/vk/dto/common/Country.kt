/*
 * Holds a country from JSON, with id and title required and important set only when it is 1;
 * toString returns the name for display.
 */
package com.vk.dto.common

import org.json.JSONObject

/** A country of the server's list; the important ones come first and stand out. */
class Country(@JvmField val id: Int, @JvmField val name: String, @JvmField val important: Boolean) {
    constructor(json: JSONObject) : this(json.getInt("id"), json.getString("title"), json.optInt("important") == 1)

    override fun toString() = name
}
