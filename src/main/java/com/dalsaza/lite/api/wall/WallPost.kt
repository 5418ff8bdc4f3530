/*
 * Sends wall.post with the message and the comma-separated attachment string, and returns the
 * post_id of the answer object; if that field is missing, parsing throws.
 */
package com.dalsaza.lite.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Posts the text with the attachments ("photo1_100,https://...") on the signed-in user's wall; the answer is the new post's id. */
class WallPost(message: String?, attachments: String) : ApiRequest<Int>("wall.post") {
    init {
        paramString("message", message)
        paramString("attachments", attachments)
    }

    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").getInt("post_id")
}
