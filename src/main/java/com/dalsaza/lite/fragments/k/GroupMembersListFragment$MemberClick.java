/*
 * A VoidF1 that member rows call; it keeps the owning GroupMembersListFragment and passes the
 * tapped profile on to openProfile.
 */
package com.dalsaza.lite.fragments.k;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.functions.VoidF1;

/** A member's row was tapped: their profile opens. */
class GroupMembersListFragment$MemberClick implements VoidF1<UserProfile> {
    final GroupMembersListFragment owner;

    GroupMembersListFragment$MemberClick(GroupMembersListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void invoke(UserProfile profile) {
        owner.openProfile(profile);
    }
}
