/* Stand-in for Google Maps' GoogleMap.OnCameraChangeListener (the map needs Google Play services). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface c$b {
    void a(CameraPosition position);
}
