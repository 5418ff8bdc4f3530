/*
 * Stand-in for Google Maps' GoogleMap (the map needs Google Play services): the state of a MapView,
 * its camera, markers and my-location layer, and the listeners that hear of them. The my-location
 * layer follows the GPS provider of LocationManager while the app may read the location.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class c {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private c$b cameraListener;
    private c$f clickListener;
    private c$l myLocationListener;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationListener != null) {
                myLocationListener.a(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    MapView getView() {
        return view;
    }

    c(MapView view) {
        this.view = view;
    }

    /** Turns the my-location layer on or off. */
    public void a(boolean enabled) {
        Context context = view.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Google Maps throws a SecurityException here when the location permission is missing, and
        // it draws the device's position on the map. This stub does neither: without the
        // permission it quietly requests no updates but still marks the layer enabled, and it
        // never draws the position, only passing GPS fixes to the listener.
        if (enabled && !myLocationEnabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } else if (!enabled) {
            manager.removeUpdates(locationListener);
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void a(c$b listener) {
        cameraListener = listener;
    }

    public void a(c$f listener) {
        clickListener = listener;
    }

    public void a(c$l listener) {
        myLocationListener = listener;
    }

    public Marker addMarker(LatLng position) {
        Marker marker = new Marker(view, position);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(LatLng target, float zoom) {
        setCamera(new CameraPosition(target, zoom));
    }

    void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.a(camera);
        }
    }

    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.a(point);
        }
    }
}
