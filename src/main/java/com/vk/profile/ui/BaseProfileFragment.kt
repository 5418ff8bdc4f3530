package com.vk.profile.ui

import com.dalsaza.lite.fragments.ProfileFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** Base of the profile screen; its Builder opens a user's profile. */
abstract class BaseProfileFragment : FragmentImpl() {
    class Builder(uid: Int) : Navigator(ProfileFragment::class.java) {
        init {
            args.putInt("uid", uid)
        }

        /** Where the profile was opened from: the entry (owner, id) whose link it was, for the statistics. */
        fun setReferrer(ownerId: Int, entryId: Int) = apply { args.putString("referrer", "${ownerId}_$entryId") }
    }
}
