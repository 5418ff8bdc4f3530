/*
 * Connects the sticker and emoji panel to the message composer in MsgSendVc. A selected sticker is
 * sent at once as a message, replying to the current reply target. Inserted emoji go into the edit
 * text at the cursor, and backspace is passed on to the edit text as a key event.
 */
package com.dalsaza.lite.fragments.messages.chat.vc

import android.view.KeyEvent
import com.vk.dto.stickers.StickerItem
import com.vk.stickers.StickersView
import com.dalsaza.lite.im.AppAttachToImAttachConverter
import ua.itaysonlab.TGRoot

class InputListener internal constructor(private val msgSendVc: MsgSendVc) : StickersView.Listener() {
    override val stickerIds: List<Int>
        get() {
            // Returns a copy, so changes made by the caller do not reach the list in msgSendVc.
            return msgSendVc.stickerIds.toMutableList()
        }


    override fun onStickerSelected(index: Int, item: StickerItem?, source: String?) {
        if (item == null) return

        AppAttachToImAttachConverter.convertSticker(index, item, source)
        // The attachment that is sent comes from this call. The converter's result on the line
        // above is not used.
        val attach = TGRoot.modifyStickerIM(index, item, source)
        // The reply id is read before reset() below, which clears it.
        val replyMessage = msgSendVc.replyState.getReplyMessage()
        msgSendVc.callback.sendMessage(attaches = listOf(attach), replyMsgId = if (replyMessage != null) replyMessage.getMsgId() else null)
        msgSendVc.replyState.reset()
    }

    override fun insertEmoji(emoji: String) {
        val selectionEnd = msgSendVc.editText.getSelectionEnd()
        // Example: with the cursor at 3 and a two-character emoji, the caret is set to 5. The
        // length check keeps setSelection from getting an index past the end of the text.
        val caret = selectionEnd + emoji.length
        msgSendVc.editText.getText().insert(selectionEnd, emoji)
        if (msgSendVc.editText.length() >= caret) {
            msgSendVc.editText.setSelection(caret, caret)
        }
        msgSendVc.emojiPanel.onEmojiInserted()
    }

    override fun onBackspace() {
        // Only an ACTION_DOWN event is sent, with no ACTION_UP after it.
        msgSendVc.editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }
}
