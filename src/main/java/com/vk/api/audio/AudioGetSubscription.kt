/*
 * Asks whether the music subscription is paid; a missing paid field fails as a parse error through
 * execSync.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Whether the current user's music subscription is paid. */
class AudioGetSubscription : ApiRequest<Boolean>("audio.getSubscription") {
    override fun parseResponse(json: JSONObject) = json.getJSONObject("response").getBoolean("paid")
}
