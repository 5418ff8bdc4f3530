package com.vk.im.engine.internal.api

import com.vk.api.base.ApiRequest
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.users.User
import org.json.JSONObject

/** Up to count messages of the dialog, newest first; with startMessageId, those older than it. */
class MessagesGetHistory(peerId: Int, startMessageId: Int, count: Int) : ApiRequest<MessagesGetHistory.Result>("messages.getHistory") {
    init {
        paramInt("peer_id", peerId)
        if (startMessageId > 0) paramInt("start_message_id", startMessageId)
        paramInt("count", count)
        paramInt("extended", 1)
    }

    class Result(val msgs: List<MsgFromUser>, val users: List<User>)

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        return Result(ImApiParser.objects(response.getJSONArray("items")).map(ImApiParser::msg), ImApiParser.users(response))
    }
}
