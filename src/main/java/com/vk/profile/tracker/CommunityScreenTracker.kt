package com.vk.profile.tracker

import com.vk.profile.data.ProfileCounters

/** Names the screens of community page events. */
object CommunityScreenTracker {
    /** The screen of a tracker id: the tag of the section counter made with that id; null for none. */
    @JvmStatic
    fun getScreen(trackerId: Int): String? = ProfileCounters.countersById()[trackerId]?.tag
}
