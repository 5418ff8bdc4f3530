/* Stand-in for Google Maps' GoogleMap.OnMapClickListener (the map needs Google Play services): hears the point tapped. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface c$f {
    void a(LatLng point);
}
