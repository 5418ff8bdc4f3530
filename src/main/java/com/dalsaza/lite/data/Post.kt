/*
 * Reads four fields at construction; a missing id or date throws, while missing text becomes an
 * empty string.
 */
package com.dalsaza.lite.data

import org.json.JSONObject

/** A wall post: its wall, id, time (for a postponed one, when it is to be published) and text. */
class Post(json: JSONObject) {
    val ownerId = json.getInt("owner_id")
    val id = json.getInt("id")
    val date = json.getInt("date")
    val text: String = json.optString("text")
}
