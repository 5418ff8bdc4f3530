/*
 * Turns a profile's last-seen time into the relative phrase and inserts it into the last-seen
 * string; the time goes to TimeAgoFormatter as is, so it must be in the ms that formatter expects.
 */
package com.vk.im.ui.formatters.lastseen

import android.content.Context
import com.dalsaza.lite.R
import com.vk.im.engine.models.Profile
import com.vk.im.ui.formatters.TimeAgoFormatter

/** "last seen 5 minutes ago". */
class LastSeenFormatter(private val context: Context) {
    fun format(profile: Profile): String {
        val ago = StringBuffer()
        TimeAgoFormatter.format(profile.getLastSeen(), ago)
        return context.getString(R.string.vkim_last_seen, ago)
    }
}
