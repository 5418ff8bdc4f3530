/* Stand-in for Google Maps' Marker (the map needs Google Play services): a pin at a point of the map. */
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final View map;
    private LatLng position;

    public Marker(View map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    /** Moves the marker. */
    public void a(LatLng position) {
        this.position = position;
        map.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }
}
