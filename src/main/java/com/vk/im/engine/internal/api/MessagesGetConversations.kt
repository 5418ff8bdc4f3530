/*
 * Builds the messages.getConversations request from a filter, offset and count. It parses the
 * answer into dialogs, last messages, users and counts, returned together in one Result.
 */
package com.vk.im.engine.internal.api

import com.vk.api.base.ApiRequest
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.users.User
import org.json.JSONObject

/**
 * A page of the current user's dialogs of the filter, newest first, with their last messages and
 * users, the number of unread dialogs and of message requests.
 */
class MessagesGetConversations(filter: DialogsFilter, offset: Int, count: Int) : ApiRequest<MessagesGetConversations.Result>("messages.getConversations") {
    init {
        // Every DialogsFilter maps to a server filter name, so a new filter value needs its own
        // branch here.
        paramString("filter", when (filter) {
            DialogsFilter.MAIN -> "all"
            DialogsFilter.UNREAD -> "unread"
            DialogsFilter.REQUESTS -> "message_request"
        })
        paramInt("offset", offset)
        paramInt("count", count)
        paramInt("extended", 1)
    }

    class Result(val total: Int, val dialogs: List<Dialog>, val lastMsgs: List<MsgFromUser>, val users: List<User>, val unreadCount: Int, val requestsCount: Int)

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        val items = ImApiParser.objects(response.getJSONArray("items"))
        /**
         * count is the filter's total, not the page size. Items without last_message are skipped,
         * so lastMsgs can be shorter than dialogs. Absent unread or request counts read as 0.
         */
        return Result(response.getInt("count"), items.map { ImApiParser.dialog(it) }, items.mapNotNull { it.optJSONObject("last_message")?.let(ImApiParser::msg) },
                ImApiParser.users(response), response.optInt("unread_count"), response.optInt("requests_count"))
    }
}
