/*
 * Models messages. Msg holds where and when a message was sent, and MsgFromUser adds the author,
 * text, attachments and reply. NestedMsg is a quoted message that shares the same content
 * interface.
 */
package com.vk.im.engine.models.messages

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach

/** What a user wrote: the text and the attachments. */
interface WithUserContent {
    val from: Member
    val body: String
    val attachList: List<Attach>

    /**
     * An empty body means no text, even when there are attachments.
     */
    fun hasText() = body.isNotEmpty()
}

/** A message of a dialog; time in ms. */
open class Msg(val id: Int, val peerId: Int, val time: Long, val isOutgoing: Boolean)

/**
 * ImApiParser gives nestedList at most one entry.
 */
class MsgFromUser(
    id: Int, peerId: Int, time: Long, isOutgoing: Boolean,
    override val from: Member,
    override val body: String,
    override val attachList: List<Attach>,
    /** The message this one answers, if any. */
    val nestedList: List<NestedMsg>
) : Msg(id, peerId, time, isOutgoing), WithUserContent

/** A message quoted inside another. */
class NestedMsg(val id: Int, val time: Long, override val from: Member, override val body: String, override val attachList: List<Attach>) : WithUserContent
