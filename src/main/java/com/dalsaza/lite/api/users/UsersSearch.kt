/*
 * Searches users by name within optional scopes and parses the response object into a VKList of
 * UserProfile with photo and online fields.
 */
package com.dalsaza.lite.api.users

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Users whose name holds the query, among a community's members (gid) and, with fromList "friends", the signed-in user's friends. */
class UsersSearch(query: String, gid: Int, fromList: String?, count: Int) : ApiRequest<VKList<UserProfile>>("users.search") {
    init {
        paramString("q", query)
        // gid 0 leaves group_id out entirely, while a null fromList goes to paramString as it is.
        if (gid != 0) paramInt("group_id", gid)
        paramString("from_list", fromList)
        paramInt("count", count)
        paramString("fields", "photo_100,online")
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::UserProfile)
}
