package com.vk.im.engine.internal.api

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Sends a message (text, attachments as "photo1_2,...", or a sticker) to the dialog; the answer is its id. */
class MessagesSend(peerId: Int, text: String, attachment: String, stickerId: Int, replyTo: Int, randomId: Int) : ApiRequest<Int>("messages.send") {
    init {
        paramInt("peer_id", peerId)
        paramString("message", text)
        if (attachment.isNotEmpty()) paramString("attachment", attachment)
        if (stickerId != 0) paramInt("sticker_id", stickerId)
        if (replyTo != 0) paramInt("reply_to", replyTo)
        paramInt("random_id", randomId)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
