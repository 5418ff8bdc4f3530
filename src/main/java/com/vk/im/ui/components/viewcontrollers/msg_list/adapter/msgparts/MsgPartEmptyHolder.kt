/*
 * Shows a message part with no attachment content, holding only the send time. createView inflates
 * a MsgPartTextView and reports taps on it as message-id events, and bind stores the callback and
 * message and sets the time. msg is lateinit, so a tap before the first bind throws.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.views.msg.MsgPartTextView
import com.vk.im.ui.views.msg.WithTime

class MsgPartEmptyHolder : MsgPartHolderBase() {

    private var callback: MsgListAdapterCallback? = null
    private lateinit var msg: Msg
    private var nestedMsg: NestedMsg? = null
    private var attach: Attach? = null
    private lateinit var view: MsgPartTextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        view = inflater.inflate(R.layout.vkim_msg_part_empty, parent, false) as MsgPartTextView
        view.setOnClickListener { callback?.onMsgClick(msg.id) }
        // The long click is consumed only when a callback is present.
        view.setOnLongClickListener { callback?.onMsgLongClick(msg.id); callback != null }
        return view
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        callback = bindArgs.callback
        msg = bindArgs.msg
        nestedMsg = bindArgs.nestedMsg
        attach = bindArgs.attach
        // The inflated view is a MsgPartTextView, and here it is used through WithTime so bindTime
        // can set its time.
        bindTime(bindArgs, view as WithTime)
    }
}
