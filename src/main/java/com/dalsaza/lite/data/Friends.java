/*
 * Reads the copy that Cache hands out, edits it, and writes it back as a full replacement.
 */
package com.dalsaza.lite.data;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.cache.Cache;

import java.util.List;

/** The current user's friends as the app keeps them (the list of {@link Cache}). */
public final class Friends {
    private Friends() {
    }

    /** Takes the user off the kept friends, after the server ended the friendship. */
    public static void remove(int uid) {
        List<UserProfile> users = Cache.getUsers();
        // Walking backwards keeps removals from shifting entries not yet checked; every entry with
        // the uid is removed.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).uid == uid) {
                users.remove(i);
            }
        }
        Cache.updateUsers(users, true);
    }
}
