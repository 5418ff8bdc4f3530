/*
 * Holds the owner and referrer of one viewing plus a counter per name. count increments a name,
 * and get reads it, giving 0 for a name never counted.
 */
package com.dalsaza.lite.live.base;

import com.dalsaza.lite.api.models.VideoOwner;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the viewer did with one live video, counted by event name (gift sent, profile opened, ...). */
public class LiveStatNew {
    public final VideoOwner owner;
    public final String referrer;
    /**
     * Keeps insertion order, so names stay in the order of their first count.
     */
    private final Map<String, Integer> events = new LinkedHashMap<>();

    public LiveStatNew(VideoOwner owner, String referrer) {
        this.owner = owner;
        this.referrer = referrer;
    }

    public void count(String event) {
        Integer n = events.get(event);
        events.put(event, n == null ? 1 : n + 1);
    }

    public int get(String event) {
        Integer n = events.get(event);
        return n == null ? 0 : n;
    }
}
