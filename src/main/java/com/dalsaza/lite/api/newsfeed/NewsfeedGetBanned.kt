/*
 * Loads the list of users hidden from the news feed and parses its profiles array into an
 * ArrayList of UserProfile.
 */
package com.dalsaza.lite.api.newsfeed

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The users whose posts the signed-in user has hidden from the news feed. */
class NewsfeedGetBanned : ApiRequest<ArrayList<UserProfile>>("newsfeed.getBanned") {
    init {
        paramInt("extended", 1)
    }

    override fun parseResponse(json: JSONObject): ArrayList<UserProfile> {
        val members = json.getJSONObject("response").getJSONArray("profiles")
        // Only profiles are read; any other arrays in the response are ignored.
        return (0 until members.length()).mapTo(ArrayList()) { UserProfile(members.getJSONObject(it)) }
    }
}
