/*
 * Each setter writes one argument that FriendsFragment reads and returns the builder, so calls
 * chain before open.
 */
package com.dalsaza.lite.fragments.friends;

import com.vk.navigation.Navigator;

/** Opens a friends list, FriendsFragment or one of its kinds. */
public class FriendsFragment$Builder extends Navigator {
    public FriendsFragment$Builder(Class<? extends FriendsFragment> fragmentClass) {
        super(fragmentClass);
    }

    /** Whether the rows mark who is online. */
    public FriendsFragment$Builder markOnline(boolean online) {
        // Stored inverted: an unset "no_online" reads false, so marks show unless
        // markOnline(false) is called.
        args.putBoolean("no_online", !online);
        return this;
    }

    /** A tap picks the friend: they return as the result. */
    public FriendsFragment$Builder select() {
        args.putBoolean("select", true);
        return this;
    }
}
