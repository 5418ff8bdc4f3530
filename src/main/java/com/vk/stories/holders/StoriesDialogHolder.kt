/*
 * Shows a selectable row with a title, an avatar and a check state, and passes each check change
 * to the optional callback as adapter position, new state and item id. Tapping the row toggles the
 * checkbox, so row taps reach the callback by the same path as direct checkbox taps.
 */
package com.vk.stories.holders

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.app.res.R
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.stories.model.StoryDialogListItem
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoriesDialogHolder(parent: ViewGroup, private val onChecked: ((Int, Boolean, Int) -> Void?)?) : RecyclerHolder<StoryDialogListItem>(2131493862, parent) {

    private val avatar = itemView.findViewById<AvatarView>(R.id.photo)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val checkBox = itemView.findViewById<CheckBox>(R.id.check)


    init {
        itemView.setOnClickListener {
            checkBox.toggle()
        }
        checkBox.setOnCheckedChangeListener { _, isChecked -> onChecked?.invoke(adapterPosition, isChecked, item.id) }
    }

    fun bindItem(item: StoryDialogListItem?) {
            item?.let {
                title.text = it.title
                checkBox.isChecked = it.isChecked
                it.dialogItem?.let {
                    avatar.bindDialog(it.dialog, it.profiles)
                }
                // This runs after the dialog avatar is bound, so when an item has both, the user
                // avatar is the one left showing.
                it.user?.let { avatar.bindUser(it) }
            }
    }

    override fun onBind(item: StoryDialogListItem?) = bindItem(item)
}
