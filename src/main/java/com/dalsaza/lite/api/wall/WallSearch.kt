/*
 * Sends wall.search with a query and one way of naming the wall, and parses the found items into
 * Posts.
 */
package com.dalsaza.lite.api.wall

import com.dalsaza.lite.data.Post
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The published posts of one wall, named by its owner's id or else by their short address, whose text holds the query. */
class WallSearch(ownerId: Int, domain: String?, query: String) : ApiRequest<VKList<Post>>("wall.search") {
    init {
        // A nonzero ownerId wins; the domain is sent only when ownerId is 0.
        if (ownerId != 0) paramInt("owner_id", ownerId) else paramString("domain", domain)
        paramString("query", query)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { Post(it) }
}
