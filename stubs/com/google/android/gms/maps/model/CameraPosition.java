/* Stand-in for Google Maps' CameraPosition (the map needs Google Play services): the point in the middle of the map and the zoom. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    /** The zoom, the tilt and the bearing in degrees, as the obfuscated library names them. */
    public final float b;
    public final float c;
    public final float d;

    public CameraPosition(LatLng target, float zoom) {
        this(target, zoom, 0, 0);
    }

    /**
     * Tilt and bearing are kept as given here, unlike Google Maps, which rejects a tilt outside 0
     * to 90 and wraps the bearing into 0 to 360.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.b = zoom;
        this.c = tilt;
        this.d = bearing;
    }

    /** Builds a position: a(zoom), b(tilt), c(bearing). */
    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder a(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder b(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder c(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
