/* Stand-in for Google Maps' GoogleMap.OnMyLocationChangeListener (the map needs Google Play services). */
package com.google.android.gms.maps;

import android.location.Location;

public interface c$l {
    void a(Location location);
}
