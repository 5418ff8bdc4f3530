/*
 * A location listener holding the MapReadyCallback and the map. Each location fix recenters the
 * map there at zoom 15, but only while the fragment's cameraMoved flag is still false.
 */
package com.dalsaza.lite.fragments.i;

import android.location.Location;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.c$l;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows my location in the middle of the map until the camera has moved (by this, by the user or
 * to the marker).
 */
class SelectGeoPointFragment$MyLocationListener implements c$l {
    final MapReadyCallback callback;
    final c map;

    SelectGeoPointFragment$MyLocationListener(MapReadyCallback callback, c map) {
        this.callback = callback;
        this.map = map;
    }

    @Override
    public void a(Location location) {
        // cameraMoved is read on every fix and never set here, so recentering goes on until other
        // code sets it.
        if (!callback.fragment.cameraMoved) {
            // 15 is the same value as the fragment's ZOOM constant, written out here.
            map.moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), 15);
        }
    }
}
