/*
 * Leaves one community by id and returns the raw response value untyped, as json.get hands it
 * over.
 */
package com.dalsaza.lite.api.groups

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Leaves a community, or declines the invitation to it. */
class GroupsLeave(gid: Int) : ApiRequest<Any>("groups.leave") {
    init {
        paramInt("group_id", gid)
    }

    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
