/* Stand-in for Google Maps' CameraUpdate (the map needs Google Play services): where a move takes the camera of a map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(GoogleMap map);
}
