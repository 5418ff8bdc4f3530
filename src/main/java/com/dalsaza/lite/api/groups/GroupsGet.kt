/*
 * Builds a paged groups.get call whose optional parameters follow the arguments, and parses the
 * response object into a VKList of Group.
 */
package com.dalsaza.lite.api.groups

import com.dalsaza.lite.api.models.Group
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of the communities of a user (0: the signed-in one), or of those they run. */
class GroupsGet(uid: Int, adminOnly: Boolean, offset: Int, count: Int) : ApiRequest<VKList<Group>>("groups.get") {
    init {
        // uid 0 and adminOnly false leave their parameters out entirely, so the server falls back
        // to its defaults.
        if (uid != 0) paramInt("user_id", uid)
        if (adminOnly) paramString("filter", "admin")
        paramInt("extended", 1)
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::Group)
}
