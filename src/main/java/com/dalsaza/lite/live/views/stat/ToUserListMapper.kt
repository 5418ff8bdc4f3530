package com.dalsaza.lite.live.views.stat

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.api.users.UsersGetList
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** The users of the ids, in their order; none for no ids. */
class ToUserListMapper : Function<List<Int>, ObservableSource<List<UserProfile>>> {
    override fun apply(ids: List<Int>): ObservableSource<List<UserProfile>> =
        if (ids.isEmpty()) Observable.just(emptyList()) else UsersGetList(ids, "photo_100,friend_status").toObservable()

    companion object {
        @JvmField
        val instance = ToUserListMapper()
    }
}
