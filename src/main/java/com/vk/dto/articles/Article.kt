/*
 * Parses an article from its JSON and keeps that JSON. Writing to a stream sends the raw JSON plus
 * two flags that can change after parsing. Reading rebuilds every other field from the JSON, then
 * restores those two flags in the same order.
 */
package com.vk.dto.articles

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * An article: its owner (user id > 0, community < 0), id, texts, its page (viewUrl, to read it in
 * the app) and link (url), views, photo and whether it is in the user's faves. An extended article
 * is one of the site's own editor, whose page follows the app's theme.
 */
class Article(private val json: JSONObject) : Serializer.StreamParcelableAdapter() {
    /**
     * id and owner_id are required: getInt throws JSONException when either is missing.
     */
    val id = json.getInt("id")
    val ownerId = json.getInt("owner_id")
    val title: String? = json.optString("title", null)
    val subtitle: String? = json.optString("subtitle", null)
    val url: String? = json.optString("url", null)
    val viewUrl: String? = json.optString("view_url", null)
    val views = json.optInt("views")
    val isExtended = json.optBoolean("extended")
    /**
     * An absent can_report counts as reportable.
     */
    val canReport = json.optBoolean("can_report", true)
    val trackCode: String? = json.optString("track_code", null)
    /**
     * A photo object without a sizes array throws.
     */
    val photo = json.optJSONObject("photo")?.let { Image(it.getJSONArray("sizes")) }
    val owner = json.optJSONObject("owner")?.let { Owner(it) }
    var isFavorite = json.optBoolean("is_favorite")

    override fun writeToStream(s: Serializer) {
        s.writeString(json.toString())
        s.writeInt(if (isFavorite) 1 else 0)
        // Written after isFavorite, and CREATOR reads it back in that order.
        s.writeInt(if (owner?.isSubscribed == true) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<Article> = object : Serializer.Creator<Article>() {
            override fun createFromStream(s: Serializer) = Article(JSONObject(s.readString()!!)).also {
                it.isFavorite = s.readInt() == 1
                it.owner?.isSubscribed = s.readInt() == 1
            }
        }
    }
}
