/*
 * Answers a dialog count from storage, first refreshing it from the server when the source is
 * NETWORK.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api.MessagesGetConversations
import com.vk.im.engine.models.EntityValue
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.DialogsFilter

/**
 * How many dialogs the filter has: the count the engine kept from its last load (empty when none
 * was), or the server's, which is then kept. Without awaitNetwork a failed request gives the kept
 * count instead of the error.
 */
class DialogsCountGetCmd(private val filter: DialogsFilter, private val source: Source, private val awaitNetwork: Boolean) : BaseImEngineCmd<EntityValue<Int>>() {

    override fun onExecute(env: ImEnvironment): EntityValue<Int> {
        val storage = env.storageManager
        if (source == Source.NETWORK) {
            try {
                // A page of zero items is asked for, since only the answer's total is used.
                val count = env.call(MessagesGetConversations(filter, 0, 0)).total
                storage.execTransaction { it.dialogsCounts[filter] = count }
            } catch (e: VKApiExecutionException) {
                // When the network is not awaited the error is swallowed, so the kept count, which
                // may be null, is returned.
                if (awaitNetwork) throw e
            }
        }
        // Read in its own transaction. For CACHE this is the only step, and a filter that was
        // never loaded gives an empty value.
        return EntityValue(storage.execTransaction { it.dialogsCounts[filter] })
    }
}
