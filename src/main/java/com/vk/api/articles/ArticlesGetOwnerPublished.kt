/*
 * Requests an owner's published articles and parses the response object into a VKList, building
 * one Article per item.
 */
package com.vk.api.articles

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.articles.Article
import org.json.JSONObject

/** The published articles of an owner (user, or community with id < 0), ordered by sortBy ("date", "views"). */
class ArticlesGetOwnerPublished(ownerId: Int, sortBy: String) : ApiRequest<VKList<Article>>("articles.getOwnerPublished") {
    init {
        paramInt("owner_id", ownerId)
        paramString("sort_by", sortBy)
    }

    /**
     * Reads the object under "response"; a reply without it throws JSONException.
     */
    override fun parseResponse(json: JSONObject) = VKList(json.getJSONObject("response")) { Article(it) }
}
