/* Stand-in for Google Maps' LatLng (the map needs Google Play services): a point, latitude a and longitude b in degrees. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double a;
    public final double b;

    /**
     * Stores both as given, unlike Google Maps, which clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.a = latitude;
        this.b = longitude;
    }
}
