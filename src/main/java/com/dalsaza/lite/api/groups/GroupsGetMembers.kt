/*
 * Loads one page of a community's members and parses the response object into a VKList of
 * UserProfile.
 */
package com.dalsaza.lite.api.groups

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of a community's members; filter (friends, unsure, managers) or null for all. */
class GroupsGetMembers(gid: Int, offset: Int, count: Int, filter: String?) : ApiRequest<VKList<UserProfile>>("groups.getMembers") {
    init {
        paramInt("group_id", gid)
        paramInt("offset", offset)
        paramInt("count", count)
        paramString("filter", filter)
        // Each member comes back with only the photo_100 and online fields named here; a caller
        // needing more must add them to this list.
        paramString("fields", "photo_100,online")
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::UserProfile)
}
