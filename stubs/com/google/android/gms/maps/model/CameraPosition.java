/* Stand-in for Google Maps' CameraPosition (the map needs Google Play services): the point in the middle of the map and the zoom. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
