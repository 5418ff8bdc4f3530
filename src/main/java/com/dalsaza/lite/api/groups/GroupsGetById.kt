/*
 * Fetches one community by id and parses the first element of the response array into an
 * ExtendedCommunityProfile.
 */
package com.dalsaza.lite.api.groups

import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A community as its page shows it. */
class GroupsGetById(gid: Int) : ApiRequest<ExtendedCommunityProfile>("groups.getById") {
    init {
        paramInt("group_ids", gid)
    }

    /**
     * An empty response array makes getJSONObject(0) throw JSONException.
     */
    override fun parseResponse(json: JSONObject) = ExtendedCommunityProfile(json.getJSONArray("response").getJSONObject(0))
}
