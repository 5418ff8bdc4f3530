/*
 * Models a conversation and its chat settings. DialogExt wraps one so it can pass through screen
 * arguments as a Parcelable, and writeToParcel and CREATOR must write and read the same fields in
 * the same order.
 */
package com.vk.im.engine.models.dialogs

import android.os.Parcel
import android.os.Parcelable
import com.vk.im.engine.models.Member

/** A chat's own settings: its title, members and whether it is a channel. */
class ChatSettings(val title: String, val memberIds: IntArray, val isChannel: Boolean)

/**
 * A conversation: a user (id is the user's), or a chat (2000000000 + the chat's id, with its
 * settings). A request is a conversation a stranger started that the current user has not answered.
 */
class Dialog(val id: Int, val unreadCount: Int, val lastMsgId: Int, val chatSettings: ChatSettings?, val isRequest: Boolean) {
    /**
     * A dialog is a chat exactly when it carries settings, and only a chat can be a channel.
     */
    val isChat get() = chatSettings != null

    val isChannel get() = chatSettings?.isChannel ?: false
}

/** A dialog handed to a screen in its arguments. */
class DialogExt(val dialog: Dialog) : Parcelable {
    val peer get() = Peer(dialog.id)

    class Peer(val id: Int)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is id, unread count, last message, request flag, then the chat's title,
        // members and channel flag; createFromParcel reads in the same order.
        dest.writeInt(dialog.id)
        dest.writeInt(dialog.unreadCount)
        dest.writeInt(dialog.lastMsgId)
        dest.writeInt(if (dialog.isRequest) 1 else 0)
        val chat = dialog.chatSettings
        // For a user dialog the title and members are written as null, which is how the reader
        // tells the two kinds apart.
        dest.writeString(chat?.title)
        dest.writeIntArray(chat?.memberIds)
        dest.writeInt(if (chat?.isChannel == true) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DialogExt> {
            override fun createFromParcel(source: Parcel): DialogExt {
                val id = source.readInt()
                val unread = source.readInt()
                val lastMsgId = source.readInt()
                val request = source.readInt() == 1
                val title = source.readString()
                val members = source.createIntArray()
                val channel = source.readInt() == 1
                // A null title rebuilds a user dialog; for a chat the members were written along
                // with the title, so they are present then.
                return DialogExt(Dialog(id, unread, lastMsgId, title?.let { ChatSettings(it, members!!, channel) }, request))
            }

            override fun newArray(size: Int) = arrayOfNulls<DialogExt>(size)
        }
    }
}

class DialogMember(private val member: Member) {
    fun getMember() = member
}
