/*
 * A single eagerly created instance that opens the profile screen for a uid; only the uid and
 * context reach the profile builder.
 */
package com.vk.bridges;

import android.content.Context;

import com.vk.profile.ui.BaseProfileFragment;

/** Opens users' profiles for the parts of the app that don't know the profile screen. */
public class UsersBridgeProvider {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final UsersBridgeProvider instance = new UsersBridgeProvider();

    public static UsersBridgeProvider getInstance() {
        return instance;
    }

    /**
     * The user's profile over the context's screen. The caller's flag (opened from a story) and
     * referrer are for the profile's statistics, which this app doesn't keep.
     */
    public void openProfile(Context context, int uid, boolean fromStory, String referrer) {
        new BaseProfileFragment.Builder(uid).open(context);
    }
}
