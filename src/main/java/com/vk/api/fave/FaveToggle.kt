/*
 * Builds fave requests for articles and links through two factories, each choosing the add or
 * remove method from the flag and returning the server's integer answer unchanged.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Puts a thing into the user's faves or takes it out: fave.addArticle / fave.removeArticle with the
 * article's owner and id, fave.addLink / fave.removeLink with a link.
 */
class FaveToggle private constructor(method: String) : ApiRequest<Int>(method) {
    override fun parseResponse(json: JSONObject) = json.getInt("response")

    companion object {
        @JvmStatic
        fun article(fave: Boolean, ownerId: Int, id: Int) =
                FaveToggle(if (fave) "fave.addArticle" else "fave.removeArticle").apply { paramInt("owner_id", ownerId).paramInt("article_id", id) }

        @JvmStatic
        fun link(fave: Boolean, url: String) = FaveToggle(if (fave) "fave.addLink" else "fave.removeLink").apply { paramString("link", url) }
    }
}
