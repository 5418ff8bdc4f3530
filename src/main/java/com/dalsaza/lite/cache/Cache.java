/*
 * Holds one static list of friends under the class lock. Updates either replace the list or merge
 * users by uid at their positions, and reads return a copy.
 */
package com.dalsaza.lite.cache;

import com.dalsaza.lite.UserProfile;

import java.util.ArrayList;
import java.util.List;

/** The current user's friends as last seen, in their order: shown at once while the server is asked again. */
public class Cache {
    private static final List<UserProfile> users = new ArrayList<>();

    /**
     * With replace, the list becomes the given one in its order; else each given user takes the
     * place of its position, the others moving aside.
     */
    public static synchronized void updateUsers(List<UserProfile> update, boolean replace) {
        if (replace) {
            users.clear();
            users.addAll(update);
        } else {
            for (UserProfile user : update) {
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).uid == user.uid) {
                        users.remove(i);
                        break;
                    }
                }
                // The position is clamped into 0..size: with [A, B, C], a new D at position 1
                // gives [A, D, B, C], and at position 9 it goes last.
                users.add(Math.max(0, Math.min(user.position, users.size())), user);
            }
        }
        // Positions are renumbered afterwards so that each user's position equals its index.
        for (int i = 0; i < users.size(); i++) {
            users.get(i).position = i;
        }
    }

    public static synchronized List<UserProfile> getUsers() {
        return new ArrayList<>(users);
    }
}
