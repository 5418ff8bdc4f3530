package com.dalsaza.lite.api.groups

import com.dalsaza.lite.api.models.Group
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** One community by its id. */
class GroupsGetById(gid: Int) : ApiRequest<Group>("groups.getById") {
    init {
        paramInt("group_id", gid)
    }

    override fun parseResponse(json: JSONObject) = Group(json.getJSONArray("response").getJSONObject(0))
}
