/*
 * Shows the replied-to message inside a message bubble. createView inflates a ReplyView and adds a
 * long-click handler. bind first stores the callback and messages for that handler, then renders
 * the nested message. A nested message is required, because both bindReply and the long-click
 * handler dereference it with !!.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.extensions.onLongClick
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.views.ReplyView

class MsgPartReplyHolder : MsgPartHolderBase() {
    private lateinit var view: ReplyView
    private var callback: MsgListAdapterCallback? = null
    private var msg: Msg? = null
    private var nestedMsg: NestedMsg? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        view = inflater.inflate(R.layout.vkim_msg_part_reply, parent, false) as ReplyView
        // Reads the stored fields when pressed, so it targets whichever message was bound last.
        view.onLongClick { callback?.openDialog(msg!!, nestedMsg!!) }
        return view
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        storeArgs(bindArgs)
        bindReply(bindArgs)
    }

    private fun storeArgs(args: MsgPartHolderBindArgs) {
        callback = args.callback
        msg = args.msg
        nestedMsg = args.nestedMsg
    }

    private fun bindReply(args: MsgPartHolderBindArgs) {
        val nestedMsg = args.nestedMsg!!
        val members = args.members
        // Picks the subtitle style from whether the quoted message has text. For example, a reply
        // to a photo with no text gets the Media style.
        val style = if (nestedMsg.hasText()) R.style.VkIm_ReplyView_Subtitle_Text else R.style.VkIm_ReplyView_Subtitle_Media
        view.bind(nestedMsg, members)
        view.setSubtitleTextAppearance(style)
    }
}
