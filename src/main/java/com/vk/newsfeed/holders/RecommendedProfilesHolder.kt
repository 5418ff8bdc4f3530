/*
 * Lays out a recommendations entry's profiles in a horizontal list and acts as the adapter's
 * listener. When the adapter reports that its list is empty, the whole entry is sent as
 * ENTRY_HIDDEN on the feed bus. Each hidden profile is logged as an analytics event with its uid.
 */
package com.vk.newsfeed.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.newsfeed.entries.RecommendedProfiles
import com.vk.newsfeed.adapters.ProfilesRecommendationsAdapter
import com.vk.newsfeed.controllers.NewsfeedController

/** The card of people one may know, in a row; once all are hidden the card leaves the feed. */
class RecommendedProfilesHolder(parent: ViewGroup) : RecyclerHolder<RecommendedProfiles>(R.layout.news_recommended, parent), ProfilesRecommendationsAdapter.Listener {
    private val list = findView(R.id.news_recommended_list) as RecyclerView

    init {
        list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onBind(item: RecommendedProfiles) {
        // A new adapter is made on every bind, so no adapter state carries over from a recycled
        // entry.
        list.adapter = ProfilesRecommendationsAdapter(item.profiles, item.ref, this)
    }

    override fun onEmpty() = NewsfeedController.notifications.sendEvent(NewsfeedController.ENTRY_HIDDEN, item)

    override fun onProfileHidden(profile: UserProfile) = Analytics.event("recommendation_hide").putInt("user_id", profile.uid).commit()
}
