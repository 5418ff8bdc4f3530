/*
 * Asks for the address the poster upload then calls; the answer's upload_url must be present.
 */
package com.vk.api.poster

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The link a poster of the signed-in user is uploaded to. */
class PosterGetUploadServer : ApiRequest<String>("posters.getUploadServer") {
    override fun parseResponse(json: JSONObject): String = json.getJSONObject("response").getString("upload_url")
}
