/* Stand-in for Google Maps' CameraUpdateFactory (the map needs Google Play services): camera moves to a point, a position or bounds. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    /** The middle of the bounds, at the largest zoom that shows them within the view less the padding; north up, flat. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                // Google Maps fits the bounds on its Mercator projection at a fractional zoom.
                // This stub treats latitude as linear and floors the zoom to a whole level.
                LatLng target = new LatLng((bounds.southwest.a + bounds.northeast.a) / 2, (bounds.southwest.b + bounds.northeast.b) / 2);
                float zoom = Math.min(map.zoomToFit(bounds.northeast.a - bounds.southwest.a, map.height() - 2 * padding),
                        map.zoomToFit(bounds.northeast.b - bounds.southwest.b, map.width() - 2 * padding));
                return new CameraPosition(target, zoom);
            }
        };
    }
}
