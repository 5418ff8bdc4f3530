/*
 * Loads live videos with the users and communities that own them and attaches each owner to its
 * VideoOwner. Profiles and groups are indexed into two maps first; then every video looks up its
 * ownerId in both.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.api.models.Group
import com.dalsaza.lite.api.models.VideoOwner
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The live videos on air and just ended, of the owner or (0) of everyone, with their owners. */
class VideoGetLiveVideos(ownerId: Int) : ApiRequest<@JvmSuppressWildcards List<VideoOwner>>("video.getLiveVideos") {
    init {
        if (ownerId != 0) paramInt("owner_id", ownerId)
        paramString("fields", "photo_100,sex,friend_status,verified")
    }

    override fun parseResponse(json: JSONObject): List<VideoOwner> {
        val response = json.getJSONObject("response")
        val items = response.getJSONArray("items")
        val profiles = response.getJSONArray("profiles")
        val groups = response.getJSONArray("groups")
        val users = (0 until profiles.length()).map { UserProfile(profiles.getJSONObject(it)) }.associateBy { it.uid }
        // Groups are keyed by negated id to match owner ids: group 30 sits under -30, the ownerId
        // a community's video carries.
        val communities = (0 until groups.length()).map { Group(groups.getJSONObject(it)) }.associateBy { -it.id }
        return (0 until items.length()).map {
            VideoOwner(items.getJSONObject(it)).apply {
                user = users[ownerId]
                // An owner found in neither map leaves user and group null, and the VideoOwner
                // getters fall back accordingly.
                group = communities[ownerId]
            }
        }
    }
}
