/*
 * Loads the first page of a filter's dialogs and writes them, with the unread and request counts,
 * into storage in one transaction. It then emits the user and counter events before it builds the
 * result.
 */
package com.vk.im.engine.commands.dialogs

import android.util.SparseArray
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.OnCountersUpdateEvent
import com.vk.im.engine.events.OnUsersUpdateEvent
import com.vk.im.engine.internal.api.MessagesGetConversations
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.users.User
import com.vk.im.engine.utils.collection.IntCollection

/**
 * The first count dialogs of the filter from the server. The engine keeps them and the unread and
 * request counts, and tells the users it loaded and, for the main list, the unread counters.
 */
class DialogsGetCmd(private val filter: DialogsFilter, private val count: Int) : BaseImEngineCmd<DialogsGetCmd.Result>() {

    class Result(val dialogs: List<Dialog>, val lastMsgs: SparseArray<Msg>, val profiles: ProfilesInfo, val requestsCount: Int, val hasMore: Boolean)

    override fun onExecute(env: ImEnvironment): Result {
        /**
         * Always offset 0, because this command only loads the first page.
         */
        val response = env.call(MessagesGetConversations(filter, 0, count))
        /**
         * One transaction writes the dialogs by id, replacing any kept copies, and stores both
         * counts whatever filter was asked.
         */
        env.storageManager.execTransaction { storage ->
            response.dialogs.forEach { storage.dialogs[it.id] = it }
            storage.dialogsCounts[DialogsFilter.UNREAD] = response.unreadCount
            storage.dialogsCounts[DialogsFilter.REQUESTS] = response.requestsCount
        }
        env.emit(OnUsersUpdateEvent(SparseArray<User>().apply { response.users.forEach { put(it.id, it) } }))
        if (filter == DialogsFilter.MAIN) {
            // Splits the page. Example: dialogs with 3 and 2 unread and one with none give a total
            // of 5, two unread ids and one read id; dialogs beyond the page are not counted.
            val (unread, read) = response.dialogs.partition { it.unreadCount > 0 }
            env.emit(OnCountersUpdateEvent(unread.sumOf { it.unreadCount }, response.unreadCount,
                    IntCollection(unread.map { it.id }), IntCollection(read.map { it.id })))
        }
        /**
         * Last messages are keyed by peer id, so each dialog finds its own; a dialog without one
         * has no entry.
         */
        val lastMsgs = SparseArray<Msg>().apply { response.lastMsgs.forEach { put(it.peerId, it) } }
        /**
         * hasMore compares the server's total with the page size: 50 in all and 20 loaded gives
         * true.
         */
        return Result(response.dialogs, lastMsgs, ProfilesInfo(response.users), response.requestsCount, response.total > response.dialogs.size)
    }
}
