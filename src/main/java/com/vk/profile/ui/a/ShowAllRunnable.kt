/*
 * When run, this asks the presenter to open the section named by the counters' tag, then sends a
 * "show_all" event for the profile's user id, with the screen looked up from the counters' tracker
 * id.
 */
package com.vk.profile.ui.a

import com.vk.profile.tracker.CommunityScreenTracker
import com.vk.profile.tracker.CommunityScreenEvent
import com.vk.profile.data.ProfileCounters
import com.vk.profile.presenter.BaseProfilePresenter
import com.dalsaza.lite.api.ExtendedUserProfile

internal class ShowAllRunnable(private val presenter: BaseProfilePresenter, private val counters: ProfileCounters, private val profile: ExtendedUserProfile) : Runnable
{
    override fun run()
    {
        presenter.openSection(counters.tag)
        CommunityScreenEvent(profile.userProfile.uid).setScreen(CommunityScreenTracker.getScreen(counters.trackerId)).setAction("show_all").send()
    }
}
