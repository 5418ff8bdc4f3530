package com.vk.poll.views

import android.view.View

/**
 * Toggles the switch of [com.vk.poll.views.PollSettingView] on click
 */
internal class PollSettingViewClickListener(private val settingView: PollSettingView) : View.OnClickListener {

    /**
     * Any click on the attached view flips the switch, and setting isChecked also notifies the
     * switch's own change listener.
     */
    override fun onClick(view: View) {
        settingView.switchSettingView.isChecked = !settingView.switchSettingView.isChecked
    }
}
