/*
 * Parses a community from JSON with lenient getters, so missing fields become defaults instead of
 * errors; photo alone falls back to null.
 */
package com.dalsaza.lite.api.models;

import org.json.JSONObject;

/** A community as the server describes one; type 1 is an event, 2 a public page, 0 a group. */
public class Group {
    public int id;
    public String name;
    public String photo;
    public int type;
    /** The current user is a member. */
    public boolean isMember;

    public Group(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        photo = json.optString("photo_100", null);
        String kind = json.optString("type");
        // Example: "event" gives 1, "page" gives 2, and "group" or a missing type gives 0.
        type = "event".equals(kind) ? 1 : "page".equals(kind) ? 2 : 0;
        isMember = json.optInt("is_member") == 1;
    }
}
