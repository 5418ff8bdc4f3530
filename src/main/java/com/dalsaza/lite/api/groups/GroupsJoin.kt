/*
 * Joins a community, with an optional maybe flag and source, and returns the raw response value.
 */
package com.dalsaza.lite.api.groups

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Joins a community; for an event, notSure answers "maybe". */
class GroupsJoin(gid: Int, notSure: Boolean) : ApiRequest<Any>("groups.join") {
    init {
        paramInt("group_id", gid)
        // not_sure is sent only when true; otherwise the parameter is absent rather than 0.
        if (notSure) paramInt("not_sure", 1)
    }

    /** Where the join comes from, for the server's statistics. */
    fun setSource(source: String?) = paramString("source", source)

    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
