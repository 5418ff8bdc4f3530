/*
 * Loads a video's comments with their authors' profiles and returns two parallel lists in which
 * texts[i] and authors[i] belong to the same comment.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The messages written to a live video, oldest first, with their authors. */
class VideoGetComments(ownerId: Int, videoId: Int) : ApiRequest<VideoGetComments.Result>("video.getComments") {
    class Result(@JvmField val texts: List<String>, @JvmField val authors: List<UserProfile>)

    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
        paramInt("extended", 1)
    }

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        val items = response.getJSONArray("items")
        val profiles = response.getJSONArray("profiles")
        // Profiles are indexed by uid; if two share one, the later wins.
        val users = (0 until profiles.length()).map { UserProfile(profiles.getJSONObject(it)) }.associateBy { it.uid }
        val comments = (0 until items.length()).map { items.getJSONObject(it) }
        // getValue throws NoSuchElementException when a comment's from_id has no matching profile,
        // so one unknown author fails the whole result.
        return Result(comments.map { it.getString("text") }, comments.map { users.getValue(it.getInt("from_id")) })
    }
}
