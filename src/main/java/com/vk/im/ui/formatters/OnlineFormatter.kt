/*
 * Produces the presence text shown for a user: the online string, a last-seen text, or an empty
 * string. Member and dialog-member lookups both end in getProfileStatus through the cached profile
 * from ProfilesInfo. Any member that is not a user gets an empty string.
 */
package com.vk.im.ui.formatters

import android.content.Context

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.DialogMember
import com.vk.im.ui.R
import com.vk.im.ui.formatters.lastseen.LastSeenFormatter

class OnlineFormatter(private val context: Context) {
    /**
     * Created on first need, which only happens for an offline profile with a positive last-seen
     * value.
     */
    private val lastSeenFormatter by lazy { LastSeenFormatter(context) }

    fun getMemberStatus(member: Member, info: ProfilesInfo): String {
        // Only USER members are looked up. Any other member type passes null on and so gets "".
        val profile = if (member.memberType() == MemberType.USER) info.getUsers().getCached(member.memberId()) else null
        return getProfileStatus(profile)
    }

    fun getProfileStatus(profile: Profile?): String {
        if (profile == null) {
            return ""
        }
        // The three online kinds share one string. Every other state falls back to the last-seen
        // value.
        return when (profile.getOnline()) {
            Online.WEB,
            Online.MOBILE,
            Online.VK_MOBILE -> context.getString(R.string.vkim_online)

            else -> {
                when {
                    // A last-seen value of 0 or less is treated as unknown and gives an empty
                    // string rather than a formatted time.
                    profile.getLastSeen() > 0 -> lastSeenFormatter.format(profile)
                    else -> ""
                }
            }
        }
    }

    fun getDialogMemberStatus(member: DialogMember, info: ProfilesInfo): String {
        return getMemberStatus(member.getMember(), info)
    }
}
