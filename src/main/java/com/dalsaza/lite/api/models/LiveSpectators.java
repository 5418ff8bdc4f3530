/*
 * Reads spectator counts and an optional array of user ids, defaulting to 0 or an empty list when
 * they are absent.
 */
package com.dalsaza.lite.api.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Who watches a live video: how many ever did, how many do now, and some of their ids. */
public class LiveSpectators {
    public final int count;
    public final int currentCount;
    public final List<Integer> userIds = new ArrayList<>();

    public LiveSpectators(JSONObject json) {
        count = json.optInt("count");
        currentCount = json.optInt("current_count");
        JSONArray ids = json.optJSONArray("user_ids");
        // The null check sits in the loop condition, so a reply without user_ids leaves the list
        // empty; a non-numeric entry adds 0.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            userIds.add(ids.optInt(i));
        }
    }
}
