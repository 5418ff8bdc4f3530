/*
 * Reads one feed entry's owner from JSON; only id is required, and a missing name or photo stays
 * null rather than empty.
 */
package com.vk.dto.newsfeed

import org.json.JSONObject

/** Whose an entry is: a user (uid > 0) or a community (uid < 0), with name, photo and whether the user follows it. */
class Owner(json: JSONObject) {
    val uid = json.getInt("id")
    val name: String? = json.optString("name", null)
    val photo: String? = json.optString("photo", null)
    var isSubscribed = json.optBoolean("is_subscribed")
}
