package com.vk.common.subscription

import com.dalsaza.lite.api.friends.FriendsAdd

/** Follows users. */
object SubscribeHelper {
    /** The request that follows the user (a friend request, with an optional message). */
    @JvmStatic
    fun subscribe(uid: Int, text: String?) = FriendsAdd(uid, text)
}
