/* Stand-in for Google Maps' OnMapReadyCallback (the map needs Google Play services): hears that the map is ready. */
package com.google.android.gms.maps;

public interface e {
    void a(c map);
}
