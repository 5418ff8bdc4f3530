/*
 * Fetches one cursor page of suggested friends: the next_from cursor is stored on the list itself,
 * each item becomes a Profile with its mutual-friend count, and the info object supplies the
 * totals.
 */
package com.vk.api.friends

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.VKFromList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of the people the current user may add, from startFrom (empty: the start), with common friends counted. */
class FriendsGetRecommendationsWithMutual(startFrom: String, count: Int) : ApiRequest<FriendsGetRecommendationsWithMutual.Result>("friends.getRecommendations") {
    init {
        paramString("start_from", startFrom)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        // next_from is required here, unlike in the playlists request, so an answer without it
        // fails as a parse error.
        val profiles = VKFromList<Profile>(response.getString("next_from"))
        val items = response.getJSONArray("items")
        for (i in 0 until items.length()) profiles.add(Profile(items.getJSONObject(i)))
        val info = response.getJSONObject("info")
        return Result(Info(info.getInt("incoming"), info.getInt("count")), profiles)
    }

    /** How many people there are in all, and how many of them asked to be friends. */
    class Info(val incoming: Int, val count: Int)

    class Result(val info: Info, val profiles: VKFromList<Profile>)

    /** A person who asked to be friends (isIncoming) or whom the user may know. */
    class Profile(json: JSONObject) : UserProfile(json) {
        /**
         * A missing is_incoming reads as 0, so the person counts as not incoming.
         */
        val isIncoming = json.optInt("is_incoming") == 1
        /**
         * Every item must carry a mutual object with a count, or the whole page fails to parse.
         */
        val mutualCount = json.getJSONObject("mutual").getInt("count")
    }
}
