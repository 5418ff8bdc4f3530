/*
 * Requests one page of a community's addresses, optionally near a point, and parses them into a
 * VKList of Address.
 */
package com.dalsaza.lite.api.groups

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.profile.Address
import org.json.JSONObject

/** A page of a community's addresses; with a location, the nearest first. */
class GroupsGetAddresses(gid: Int, latitude: Double?, longitude: Double?, offset: Int, count: Int) : ApiRequest<VKList<Address>>("groups.getAddresses") {
    init {
        paramInt("group_id", gid)
        // A null coordinate becomes a null string for paramString; a given one goes through
        // Double.toString, so 55.75 is sent as "55.75".
        paramString("latitude", latitude?.toString())
        paramString("longitude", longitude?.toString())
        paramInt("offset", offset)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response"), ::Address)
}
