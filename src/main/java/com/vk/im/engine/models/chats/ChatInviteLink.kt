package com.vk.im.engine.models.chats

import com.vk.im.engine.models.dialogs.Dialog

/** A chat's invite link. */
class ChatInviteLink(val link: String, val dialog: Dialog)
