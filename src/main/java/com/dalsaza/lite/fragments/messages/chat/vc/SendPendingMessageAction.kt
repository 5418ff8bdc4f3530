/*
 * Wraps MsgSendVc.sendPending in a no-argument function object so it can be passed as a () ->
 * Unit.
 */
package com.dalsaza.lite.fragments.messages.chat.vc

internal class SendPendingMessageAction(private val owner: MsgSendVc) : () -> Unit {
    public override fun invoke() {
        sendPendingMessage()
    }

    public final fun sendPendingMessage() {
        owner.sendPending()
    }
}
