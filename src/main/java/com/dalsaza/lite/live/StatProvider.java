/*
 * Two reads of one audience: a count, and a Set of distinct profiles that may be smaller than the
 * count.
 */
package com.dalsaza.lite.live;

import com.dalsaza.lite.UserProfile;

import java.util.Set;

/** Who watched a broadcast: how many, and some of them. */
public interface StatProvider {
    int getViewersCount();

    Set<UserProfile> getViewers();
}
