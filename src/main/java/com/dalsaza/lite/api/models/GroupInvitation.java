/*
 * Wraps the whole invitation object as a Group, reading the same keys Group reads.
 */
package com.dalsaza.lite.api.models;

import org.json.JSONObject;

/** An invitation of the current user to a community. */
public class GroupInvitation {
    public final Group group;

    public GroupInvitation(JSONObject json) {
        group = new Group(json);
    }
}
