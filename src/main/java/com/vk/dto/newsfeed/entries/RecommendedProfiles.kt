/*
 * Parses the feed's card of recommended people from JSON.
 */
package com.vk.dto.newsfeed.entries

import com.dalsaza.lite.UserProfile
import org.json.JSONObject

/** The feed's card of people the user may know; ref names the place for the server's statistics. */
class RecommendedProfiles(json: JSONObject) {
    /**
     * Empty when ref is absent.
     */
    val ref: String = json.optString("ref")
    /**
     * One UserProfile per array element, in array order; a missing profiles array throws.
     */
    val profiles = json.getJSONArray("profiles").let { a -> MutableList(a.length()) { UserProfile(a.getJSONObject(it)) } }
}
