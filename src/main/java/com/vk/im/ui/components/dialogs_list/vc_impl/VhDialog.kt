/*
 * Binds one dialog row from the dialog, its last message and the text the list component prepared,
 * looking names and photos up in the cached profiles. The row keeps the last bound dialog, so its
 * tap and long-press listeners, set once, report whichever dialog it shows now.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl

import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.utils.b.fillInitials
import com.vk.im.ui.formatters.DialogTimeFormatter
import com.vk.imageloader.view.VKImageView

/**
 * A dialog's row: the avatar (or the title's initials), the title, the time and text of the last
 * message (or who is typing), the unread count and whether the user is online. A tap opens the
 * dialog, a long press asks for its actions.
 */
class VhDialog(view: View) : RecyclerView.ViewHolder(view) {
    interface DialogActionListener {
        fun onDialogAction(dialog: Dialog)
    }

    interface ClickListener {
        fun onDialogClick(dialog: Dialog)
    }

    private val avatar = view.findViewById<VKImageView>(R.id.vkim_avatar)
    private val initials = view.findViewById<TextView>(R.id.vkim_initials)
    private val online = view.findViewById<View>(R.id.vkim_online)
    private val title = view.findViewById<TextView>(R.id.vkim_title)
    private val time = view.findViewById<TextView>(R.id.vkim_time)
    private val text = view.findViewById<TextView>(R.id.vkim_text)
    private val unread = view.findViewById<TextView>(R.id.vkim_unread)
    private val timeFormatter = DialogTimeFormatter(view.context)
    /**
     * Reused on every bind to build the time text without a new buffer.
     */
    private val buffer = StringBuffer()
    private val initialChars = CharArray(2)
    private var dialog: Dialog? = null

    fun setDialogActionListener(listener: DialogActionListener) {
        // Returns true so the long press is consumed; bind must have run first.
        itemView.setOnLongClickListener { listener.onDialogAction(dialog!!); true }
    }

    fun setDialogClickListener(listener: ClickListener) {
        itemView.setOnClickListener { listener.onDialogClick(dialog!!) }
    }

    fun bind(dialog: Dialog, lastMsg: Msg?, text: CharSequence?, profiles: ProfilesInfo, composing: StateComposing?, isTextClickable: Boolean, isTyping: Boolean) {
        this.dialog = dialog
        // The dialog id is looked up as a user id; when no user is cached under it, the name and
        // photo fall back or stay empty.
        val user = profiles.getUsers().getCached(dialog.id)
        // The chat title comes first, then the user's full name, then an empty string.
        val name = dialog.chatSettings?.title ?: user?.fullName ?: ""
        title.text = name
        val photo = user?.imageList?.largestImage?.url
        avatar.load(photo)
        name.fillInitials(initialChars)
        initials.text = String(initialChars).trim('\u0000')
        // Initials show only when there is no photo URL.
        initials.visibility = if (photo == null) View.VISIBLE else View.GONE
        online.visibility = if (user != null && user.getOnline() != Online.NONE) View.VISIBLE else View.GONE
        buffer.setLength(0)
        // No last message leaves the time empty, since the buffer was cleared above.
        lastMsg?.let { timeFormatter.formatServerTime(it.time, buffer) }
        time.text = buffer
        // Ids typing in this dialog become first names, and ids with no cached user are dropped.
        // Example: composing {7: [1, 2]} with only user 1 cached as Ann gives "Ann" for dialog 7.
        val typists = composing?.composing?.get(dialog.id).orEmpty().mapNotNull { profiles.getUsers().getCached(it)?.firstName }
        this.text.text = if (isTyping) itemView.context.getString(R.string.vkim_typing, typists.joinToString()) else text
        // Link movement is set only for texts with spans, so taps on mentions reach their spans.
        this.text.movementMethod = if (isTextClickable) LinkMovementMethod.getInstance() else null
        unread.text = dialog.unreadCount.toString()
        // A count of 0 hides the badge.
        unread.visibility = if (dialog.unreadCount > 0) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup) = VhDialog(LayoutInflater.from(parent.context).inflate(R.layout.vkim_dialog_item, parent, false))
    }
}
