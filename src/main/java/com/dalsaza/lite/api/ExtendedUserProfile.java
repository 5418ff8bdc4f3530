/*
 * Wraps a UserProfile that starts empty, for subclasses to fill.
 */
package com.dalsaza.lite.api;

import com.dalsaza.lite.UserProfile;

/** A profile page's owner as its page shows it; for a community, uid is minus its id. */
public class ExtendedUserProfile {
    public UserProfile userProfile = new UserProfile();
}
