/*
 * Holds the answer choices for a community invitation and a factory for the join request, which
 * passes the maybe flag straight to GroupsJoin.
 */
package com.dalsaza.lite.data;

import com.dalsaza.lite.api.groups.GroupsJoin;

/** Communities of the current user. */
public final class Groups {
    /** The answer to an invitation: an event also takes "maybe". */
    public enum JoinType {
        ACCEPT, UNSURE, DECLINE
    }

    private Groups() {
    }

    /** The request that joins the community (an event with notSure: as "maybe"). */
    public static GroupsJoin join(int gid, boolean notSure) {
        return new GroupsJoin(gid, notSure);
    }
}
