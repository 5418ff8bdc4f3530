/*
 * Holds paging and title state for one profile section, and registers each new instance in shared
 * static maps so a section can be looked up by tag or tracker id.
 */
package com.vk.profile.data

import android.content.Context
import com.dalsaza.lite.api.ExtendedUserProfile

class ProfileCounters(val tag: String, val titleResId: Int, var trackerId: Int = -1)
{
    var count = 0
    var offset = 0
    var limit = 0
    var enabled = true

    private val defaultFormatter: (Context, ExtendedUserProfile) -> String = { c: Context, _ -> c.getString(titleResId)!! }
    var titleFormatter = defaultFormatter

    init
    {
        // Ids of zero or below, including the default -1, are never added to the id map, and a
        // repeated tag or id overwrites the earlier entry.
        if (trackerId > 0)
            countersById()[trackerId] = this
        countersByTag()[tag] = this
    }

    /** The profile section counters made so far, by tag and by tracker id. */
    companion object
    {
        private val byTag = HashMap<String, ProfileCounters>()
        private val byId = HashMap<Int, ProfileCounters>()

        fun countersByTag(): MutableMap<String, ProfileCounters> = byTag

        fun countersById(): MutableMap<Int, ProfileCounters> = byId
    }
}
