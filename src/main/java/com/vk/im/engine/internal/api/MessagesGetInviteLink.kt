package com.vk.im.engine.internal.api

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The chat's invite link; reset makes a new one, so the old link stops working. */
class MessagesGetInviteLink(peerId: Int, reset: Boolean) : ApiRequest<String>("messages.getInviteLink") {
    init {
        paramInt("peer_id", peerId)
        paramInt("reset", if (reset) 1 else 0)
    }

    override fun parseResponse(json: JSONObject): String = json.getJSONObject("response").getString("link")
}
