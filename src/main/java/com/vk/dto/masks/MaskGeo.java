/*
 * Parses a circle from JSON and tests a location against it.
 */
package com.vk.dto.masks;

import android.location.Location;

import org.json.JSONObject;

/** The place a mask is unlocked at: a circle around a point. */
public class MaskGeo {
    private final double latitude;
    private final double longitude;
    private final float radius;

    public MaskGeo(JSONObject json) {
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        radius = (float) json.optDouble("radius");
    }

    public boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        // distanceBetween gives metres. A missing radius is NaN, which makes this comparison
        // false, so no location counts as inside.
        return distance[0] <= radius;
    }
}
