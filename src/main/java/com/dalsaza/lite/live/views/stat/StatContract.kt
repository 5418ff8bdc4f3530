package com.dalsaza.lite.live.views.stat

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.live.base.BasePresenter
import com.dalsaza.lite.live.base.BaseView

/** The streamer's statistics of their live video. */
interface StatContract {
    interface StatPresenterContract : BasePresenter {
        fun loadViewers()

        fun addFriend(user: UserProfile, position: Int)
    }

    interface StatView : BaseView<StatPresenterContract> {
        fun onDestroy()

        fun onShow()

        fun onHide()

        fun showError()

        fun showProgress()

        fun hideAll()

        fun setupAdapter(adapter: StatAdapter)
    }
}
