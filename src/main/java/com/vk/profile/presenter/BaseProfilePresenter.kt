/*
 * Turns taps on a community page into navigation to the member list, the address list or the
 * inviter's page. It keeps the activity to open screens from and the profile to read ids and the
 * address from. Every target screen gets the community's positive id, gid, which is the negation
 * of the profile's negative uid.
 */
package com.vk.profile.presenter

import android.app.Activity
import android.os.Bundle
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.fragments.k.GroupMembersListFragment
import com.vk.navigation.Navigator
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment

/** The actions of a community page that lead elsewhere. */
open class BaseProfilePresenter(private val activity: Activity, private val profile: ExtendedCommunityProfile) {
    /**
     * For a community the profile uid is negative, so uid -42 gives gid 42.
     */
    private val gid = -profile.userProfile.uid

    /** Opens the whole of a section: "members" the member list, "addresses" the address list. */
    fun openSection(tag: String) {
        // A tag other than these two opens nothing.
        when (tag) {
            "members" -> Navigator(GroupMembersListFragment::class.java, Bundle().apply {
                putInt("gid", gid)
                putString("filter", null)
                putString("from_list", null)
            }).open(activity)
            "addresses" -> CommunityAddressesFragment.AddressesLauncher(gid, profile.bigPhoto, profile.address).open(activity)
        }
    }

    /** Opens who invited the user: their own page (user) or the community they run. */
    fun openInviter(user: Boolean) {
        // A user inviter keeps a positive uid and opens their profile. A group inviter id is
        // negated, so 30 becomes -30 and Builder opens the community page.
        BaseProfileFragment.Builder(if (user) profile.inviter.uid else -profile.inviterGroupId).open(activity)
    }
}
