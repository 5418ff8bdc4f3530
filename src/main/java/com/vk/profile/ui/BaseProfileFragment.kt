/*
 * Gives profile screens a shared Builder that picks the screen class by the sign of the id and
 * stores the id under uid.
 */
package com.vk.profile.ui

import com.dalsaza.lite.fragments.ProfileFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator
import com.vk.profile.ui.community.CommunityFragment

/** Base of the profile screens; its Builder opens a user's profile, or for a negative id the community's page. */
abstract class BaseProfileFragment : FragmentImpl() {
    /**
     * Negative ids open CommunityFragment, which negates uid back to the group id; other ids open
     * ProfileFragment. setReferrer(-5, 12) stores the referrer "-5_12".
     */
    class Builder(uid: Int) : Navigator(if (uid < 0) CommunityFragment::class.java else ProfileFragment::class.java) {
        init {
            args.putInt("uid", uid)
        }

        /** Where the profile was opened from: the entry (owner, id) whose link it was, for the statistics. */
        fun setReferrer(ownerId: Int, entryId: Int) = apply { args.putString("referrer", "${ownerId}_$entryId") }
    }
}
