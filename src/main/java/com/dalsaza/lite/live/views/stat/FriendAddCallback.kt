package com.dalsaza.lite.live.views.stat

import com.dalsaza.lite.UserProfile
import io.reactivex.functions.Consumer

/** The friend request went: the viewer's row drops its add button. */
class FriendAddCallback(private val presenter: StatPresenter, private val user: UserProfile, private val position: Int) : Consumer<Int> {
    override fun accept(result: Int) {
        user.friendStatus = if (result == 2) 3 else 1
        presenter.adapter.notifyItemChanged(position)
    }
}
