package com.vk.im.engine.internal.api

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Marks the dialog's incoming messages read. */
class MessagesMarkAsRead(peerId: Int) : ApiRequest<Int>("messages.markAsRead") {
    init {
        paramInt("peer_id", peerId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
