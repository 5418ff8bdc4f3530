package com.vk.stories.model

import com.dalsaza.lite.UserProfile

/** A row of the list a story is sent to: a person (user) or a chat (dialogItem), and whether it is chosen. */
class StoryDialogListItem(val id: Int, val title: String, var isChecked: Boolean, val user: UserProfile? = null, val dialogItem: DialogItem? = null) {
    /** A chat: its picture, and its members' profiles for a chat without one. */
    class DialogItem(val dialog: String?, val profiles: List<UserProfile>)
}
