package com.vk.im.engine.internal.storage.models

import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.messages.Msg

/**
 * A kept message of a history. An edge before (after) it means no message of the history comes
 * before (after) it; profileId is the user it was kept for.
 */
class MsgHistoryEntryStorageModel(val msg: Msg, val weight: Weight, var edgeBefore: Boolean, var edgeAfter: Boolean, val profileId: Int)
