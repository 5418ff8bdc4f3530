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
    }
}
