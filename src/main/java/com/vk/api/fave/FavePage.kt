/*
 * One class picks between the add and remove methods, which share the group_id parameter; any
 * answer other than 1 reads as false.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Puts a community into the current user's bookmarks (add) or takes it out. */
class FavePage(gid: Int, add: Boolean) : ApiRequest<Boolean>(if (add) "fave.addPage" else "fave.removePage") {
    init {
        paramInt("group_id", gid)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response") == 1
}
