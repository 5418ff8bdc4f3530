/*
 * Shows a playlist or album attachment as a snippet with a title, a one-line description, cover
 * images and the send time. createView gets the Emoji instance, inflates the snippet view, and
 * wires the click and long click to the callback with the bound message and playlist. Those
 * listeners force-unwrap msg and playlist, so they need bind to have run first.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.emoji.Emoji
import com.vk.im.engine.models.attaches.AttachPlaylist
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs
import com.vk.im.ui.views.msg.MsgPartSnippetView

class MsgPartPlaylistHolder : MsgPartHolderBase() {

    private lateinit var view: MsgPartSnippetView
    private lateinit var emoji: Emoji

    private var callback: MsgListAdapterCallback? = null
    private var msg: Msg? = null
    private var nestedMsg: NestedMsg? = null
    private var playlist: AttachPlaylist? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        emoji = Emoji.getInstance()
        view = inflater.inflate(R.layout.vkim_msg_part_playlist, parent, false) as MsgPartSnippetView
        view.setOnClickListener { callback?.onAttachClick(msg!!, nestedMsg, playlist!!) }
        // Returns true only when a callback is set, so the long click is not consumed otherwise.
        view.setOnLongClickListener { callback?.onAttachLongClick(msg!!, nestedMsg, playlist!!); callback != null }
        return view
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        this.callback = bindArgs.callback
        this.msg = bindArgs.msg
        this.nestedMsg = bindArgs.nestedMsg
        // Casting to the non-null type throws when attach is null or of another type, so playlist
        // is non-null after this line and the let block always runs.
        this.playlist = bindArgs.attach as AttachPlaylist
        playlist?.let {
            // Emoji sequences in the title are replaced before it is shown.
            view.setTitleText(emoji.replaceEmoji(it.title), 1)
            // isAlbum picks between the album and playlist description strings.
            val description = view.context.getString(if (it.isAlbum) R.string.vkim_msg_list_album_desc
            else R.string.vkim_msg_list_playlist_desc)
            view.setContentText(description, 1)
        }
        view.setImageList(playlist!!.imageList)
        bindTime(bindArgs, view)
    }
}
