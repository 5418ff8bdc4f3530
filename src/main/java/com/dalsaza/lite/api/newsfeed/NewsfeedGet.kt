/*
 * Loads feed entries and turns each into the model class matching its type string, so callers get
 * a mixed List<Any> in server order.
 */
package com.dalsaza.lite.api.newsfeed

import com.dalsaza.lite.data.Post
import com.dalsaza.lite.data.UserNotification
import com.vk.api.base.ApiRequest
import com.vk.dto.articles.Article
import com.vk.dto.newsfeed.entries.RecommendedProfiles
import com.vk.dto.newsfeed.entries.ShitAttachment
import org.json.JSONObject

/** The feed: up to count entries of the kinds in filters (all with null), each as the class of its kind. */
class NewsfeedGet(filters: String?, count: Int) : ApiRequest<List<Any>>("newsfeed.get") {
    init {
        paramString("filters", filters)
        paramInt("count", count)
    }

    override fun parseResponse(json: JSONObject): List<Any> {
        val items = json.getJSONObject("response").getJSONArray("items")
        // mapNotNull removes the null the else branch gives, so an unknown type shortens the list
        // rather than failing.
        return (0 until items.length()).map { items.getJSONObject(it) }.mapNotNull {
            // getString throws JSONException if an item has no type, failing the whole parse.
            when (it.getString("type")) {
                "post" -> Post(it)
                "ad" -> ShitAttachment(it)
                "user_notification" -> UserNotification(it)
                "recommended_profiles" -> RecommendedProfiles(it)
                "article" -> Article(it)
                else -> null
            }
        }
    }
}
