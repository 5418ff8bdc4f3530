package com.dalsaza.lite.data;

/** Communities of the current user. */
public final class Groups {
    /** The answer to an invitation: an event also takes "maybe". */
    public enum JoinType {
        ACCEPT, UNSURE, DECLINE
    }

    private Groups() {
    }
}
