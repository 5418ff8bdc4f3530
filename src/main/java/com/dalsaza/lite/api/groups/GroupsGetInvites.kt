/*
 * Loads one page of community invitations, paging by offset and count, and wraps each item as a
 * GroupInvitation inside a VKList.
 */
package com.dalsaza.lite.api.groups

import com.dalsaza.lite.api.models.GroupInvitation
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of the communities the signed-in user is invited to. */
class GroupsGetInvites(offset: Int, count: Int) : ApiRequest<VKList<GroupInvitation>>("groups.getInvites") {
    init {
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::GroupInvitation)
}
