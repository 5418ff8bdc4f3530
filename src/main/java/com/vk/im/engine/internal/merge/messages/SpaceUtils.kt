/*
 * Decides, from the message history stored for a dialog, whether an edge lies before and after a
 * given weight. Each public call wraps its work in a small transaction class run by
 * execTransaction. That class's compute ignores the manager it is handed and reads the
 * environment's storage instead. Every check looks first for an entry stored at exactly that
 * weight and uses its own flags. Otherwise it falls back to the nearest stored entry on the
 * relevant side, where a neighbour stored under a profile id other than the current one counts as
 * an edge.
 */
package com.vk.im.engine.internal.merge.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.internal.storage.Transaction
import com.vk.im.engine.internal.storage.models.MsgHistoryEntryStorageModel
import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.Weight

object SpaceUtils {
    /**
     * Applies the same rules as the two single checks below, but shares one read of the entries
     * before the weight for both flags.
     */
    fun getEdgeFlags(env: ImEnvironment, dialogId: Int, weight: Weight): EdgeFlags {
        return env.storageManager.execTransaction(EdgeFlagsTransaction(env, dialogId, weight))
    }

    fun hasEdgeBefore(env: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        return env.storageManager.execTransaction(EdgeBeforeTransaction(env, dialogId, weight))
    }

    fun hasEdgeAfter(env: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        return env.storageManager.execTransaction(EdgeAfterTransaction(env, dialogId, weight))
    }

    //
    // -----------------------------------------------------------------------------------
    // implementation
    // -----------------------------------------------------------------------------------
    //

    private fun computeEdgeFlags(environment: ImEnvironment, dialogId: Int, weight: Weight): EdgeFlags {
        val storage = environment.storageManager.messages
        val profileId = environment.storageManager.profile.id
        val entries = storage.getHistory(dialogId, weight, Direction.BEFORE, 2)
        // pivot is the entry with the given weight, neighbour the nearest one before it
        var pivot: MsgHistoryEntryStorageModel? = null
        var neighbour: MsgHistoryEntryStorageModel? = null
        if (entries.isNotEmpty()) {
            val first = entries.first()
            if (first.weight == weight) {
                pivot = first
                neighbour = entries.getOrNull(1)
            } else {
                neighbour = entries.getOrNull(0)
            }
        }
        // The entry after the weight is fetched only when no exact entry exists, since a pivot's
        // own flags decide both sides.
        val nextPivot = if (pivot == null) storage.getHistory(dialogId, weight, Direction.AFTER, 1).lastOrNull() else null
        // For example, with stored weights 3 and 5 and a query for 4, there is no pivot and the
        // neighbour is 3. So this is 3's edgeAfter or a foreign profile on 3, while noMoreAfter
        // below comes from 5's edgeBefore.
        val noMoreBefore = if (pivot != null) {
            pivot.edgeBefore
        } else if (neighbour != null) {
            neighbour.edgeAfter || neighbour.profileId != profileId
        } else {
            // With nothing stored before the weight, the next entry's edgeBefore decides this
            // side, and an empty history counts as an edge.
            nextPivot == null || nextPivot.edgeBefore || nextPivot.profileId != profileId
        }
        val noMoreAfter = if (pivot != null) {
            pivot.edgeAfter
        } else if (nextPivot != null) {
            nextPivot.edgeBefore || nextPivot.profileId != profileId
        } else {
            // With neither a pivot nor a later entry, the entry before decides this side, and the
            // result is true when nothing is stored at all.
            neighbour == null || neighbour.edgeAfter || neighbour.profileId != profileId
        }
        return EdgeFlags(noMoreBefore, noMoreAfter)
    }

    /**
     * Uses the same rule as noMoreBefore in computeEdgeFlags, reading the entry after only when
     * nothing is stored at or before the weight.
     */
    private fun checkEdgeBefore(environment: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        val storage = environment.storageManager.messages
        val profileId = environment.storageManager.profile.id
        val entries = storage.getHistory(dialogId, weight, Direction.BEFORE, 2)
        var pivot: MsgHistoryEntryStorageModel? = null
        var neighbour: MsgHistoryEntryStorageModel? = null
        if (entries.isNotEmpty()) {
            val first = entries.first()
            if (first.weight == weight) {
                pivot = first
                neighbour = entries.getOrNull(1)
            } else {
                neighbour = entries.getOrNull(0)
            }
        }
        return if(pivot != null) {
            pivot.edgeBefore
        } else if(neighbour != null) {
            neighbour.edgeAfter || neighbour.profileId != profileId
        } else {
            // nothing before, look at the nearest entry after
            val neighbourStorageModel = storage.getHistory(dialogId, weight, Direction.AFTER, 1).lastOrNull()
            return neighbourStorageModel == null || neighbourStorageModel.edgeBefore || neighbourStorageModel.profileId != profileId
        }
    }

    /**
     * Mirrors checkEdgeBefore: it reads at or after the weight first, so the neighbour is the
     * nearest later entry and its edgeBefore flag is the one tested. The fallback reads the
     * nearest earlier entry's edgeAfter.
     */
    private fun checkEdgeAfter(environment: ImEnvironment, dialogId: Int, weight: Weight): Boolean {
        val storage = environment.storageManager.messages
        val profileId = environment.storageManager.profile.id
        val entries = storage.getHistory(dialogId, weight, Direction.AFTER, 2)
        var pivot: MsgHistoryEntryStorageModel? = null
        var neighbour: MsgHistoryEntryStorageModel? = null
        if (entries.isNotEmpty()) {
            val first = entries.first()
            if (first.weight == weight) {
                pivot = first
                neighbour = entries.getOrNull(1)
            } else {
                neighbour = entries.getOrNull(0)
            }
        }
        return if(pivot != null) {
            pivot.edgeAfter
        } else if(neighbour != null) {
            neighbour.edgeBefore || neighbour.profileId != profileId
        } else {
            // nothing after, look at the nearest entry before
            val neighbourStorageModel = storage.getHistory(dialogId, weight, Direction.BEFORE, 1).lastOrNull()
            return neighbourStorageModel == null || neighbourStorageModel.edgeAfter || neighbourStorageModel.profileId != profileId
        }
    }

    private class EdgeFlagsTransaction(private val environment: ImEnvironment, private val dialogId: Int, private val weight: Weight) : Transaction<EdgeFlags> {
        override fun compute(manager: StorageManager): EdgeFlags {
            return computeEdgeFlags(environment, dialogId, weight)
        }
    }

    private class EdgeBeforeTransaction(private val environment: ImEnvironment, private val dialogId: Int, private val weight: Weight) : Transaction<Boolean> {
        override fun compute(manager: StorageManager): Boolean {
            return checkEdgeBefore(environment, dialogId, weight)
        }
    }

    private class EdgeAfterTransaction(private val environment: ImEnvironment, private val dialogId: Int, private val weight: Weight) : Transaction<Boolean> {
        override fun compute(manager: StorageManager): Boolean {
            return checkEdgeAfter(environment, dialogId, weight)
        }
    }
}
