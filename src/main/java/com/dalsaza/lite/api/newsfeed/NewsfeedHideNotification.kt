/*
 * Sends one notification id to newsfeed.hideNotification and returns the numeric response, which
 * getInt reads or rejects.
 */
package com.dalsaza.lite.api.newsfeed

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Hides a notification card of the feed for good. */
class NewsfeedHideNotification(id: Int) : ApiRequest<Int>("newsfeed.hideNotification") {
    init {
        paramInt("id", id)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
