/*
 * Reads a bookmark label; id and name are both required.
 */
package com.vk.fave.entities

import org.json.JSONObject

/** A label the user gives bookmarks. */
class FaveTag(json: JSONObject) {
    val id = json.getInt("id")
    val name: String = json.getString("name")
}
