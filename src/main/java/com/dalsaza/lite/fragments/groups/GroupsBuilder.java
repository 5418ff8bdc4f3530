/*
 * Builds navigation arguments for GroupsFragment: each with method stores one key in args and
 * returns this, so calls can be chained before navigating.
 */
package com.dalsaza.lite.fragments.groups;

import com.vk.navigation.Navigator;

public class GroupsBuilder extends Navigator {
    public GroupsBuilder() {
        super(GroupsFragment.class);
    }

    public GroupsBuilder withUid(int uid) {
        args.putInt("uid", uid);
        return this;
    }

    public GroupsBuilder withAdminOnly() {
        args.putBoolean("admin_only", true);
        return this;
    }

    public GroupsBuilder withTab() {
        args.putInt("tab", 1);
        return this;
    }
}
