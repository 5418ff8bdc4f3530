/*
 * Searches posts by text and parses the response object into a VKList, building each entry with
 * the Post constructor.
 */
package com.dalsaza.lite.api.newsfeed

import com.dalsaza.lite.data.Post
import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The published posts of all walls whose text holds the query. */
class NewsfeedSearch(query: String) : ApiRequest<VKList<Post>>("newsfeed.search") {
    init {
        paramString("q", query)
    }

    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { Post(it) }
}
