/*
 * Keeps the engine's data in memory: dialogs, counts per filter and message histories per dialog.
 * Commands reach it through execTransaction, which holds the manager's lock for the whole block,
 * and clear takes the same lock.
 */
package com.vk.im.engine.internal.storage

import com.dalsaza.lite.auth.VKAccountManager
import com.vk.im.engine.internal.storage.models.MsgHistoryEntryStorageModel
import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import java.util.TreeMap

/** Reads and writes of the storage that run together. */
fun interface Transaction<T> {
    fun compute(manager: StorageManager): T
}

/** What the engine keeps between commands, in memory; one transaction runs at a time. */
class StorageManager {
    val messages = MessagesStorage()
    val profile = ProfileStorage()
    val dialogs = HashMap<Int, Dialog>()
    val dialogsCounts = HashMap<DialogsFilter, Int>()

    /**
     * Synchronized on the manager, so a transaction never sees clear or another transaction half
     * done.
     */
    @Synchronized
    fun <T> execTransaction(transaction: Transaction<T>): T = transaction.compute(this)

    @Synchronized
    fun clear() {
        messages.clear()
        dialogs.clear()
        dialogsCounts.clear()
    }
}

/** The signed-in user the kept data belongs to. */
class ProfileStorage {
    /**
     * Read from the current account on each access and never stored, which is why clear skips it.
     */
    val id get() = VKAccountManager.getCurrent().getUid()
}

/** The kept messages of each dialog, by weight. */
class MessagesStorage {
    private val history = HashMap<Int, TreeMap<Weight, MsgHistoryEntryStorageModel>>()

    /** Up to limit entries from weight (itself included) in the direction, nearest first. */
    fun getHistory(dialogId: Int, weight: Weight, direction: Direction, limit: Int): List<MsgHistoryEntryStorageModel> {
        val entries = history[dialogId] ?: return emptyList()
        // Example: with weights 10, 20 and 30 and a starting weight of 20, BEFORE with limit 2
        // gives 20 then 10, and AFTER gives 20 then 30.
        val side = if (direction == Direction.BEFORE) entries.headMap(weight, true).descendingMap() else entries.tailMap(weight, true)
        return side.values.take(limit)
    }

    /**
     * The highest weight, that is, the latest message; null for a dialog that was never put.
     */
    fun getLatest(dialogId: Int): MsgHistoryEntryStorageModel? = history[dialogId]?.lastEntry()?.value

    fun put(dialogId: Int, entry: MsgHistoryEntryStorageModel) {
        // An entry with a weight already kept replaces the old entry.
        history.getOrPut(dialogId) { TreeMap() }[entry.weight] = entry
    }

    fun clear() = history.clear()
}
