/*
 * Builds a point-picking screen in code: a MapView filling a frame, with a Done button in the
 * bottom-end corner. The start arguments are read before the views are made, so picked and Done's
 * enabled state agree from the start. Map work waits for MapReadyCallback through getMapAsync. The
 * package-level fields are the state that callback and the location listener share with the
 * fragment.
 */
package com.dalsaza.lite.fragments.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalsaza.lite.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vk.core.fragments.FragmentImpl;

/**
 * Picks a point on the map, opened for a result: a tap puts the marker there, Done gives back its
 * "lat" and "lon". Args "lat" and "lon" give a point to start from, marked and already picked.
 */
public class SelectGeoPointFragment extends FragmentImpl {
    /**
     * Zoom level placeMarker uses when it centers the camera on the marker.
     */
    private static final float ZOOM = 15;

    /** The picked point. */
    LatLng picked;
    /** The marker at the picked point. */
    Marker marker;
    /** The camera has moved, so it no longer follows my location. */
    boolean cameraMoved;
    /** The starting point and whether there is one. */
    double startLat;
    double startLon;
    boolean hasStart;
    private Button done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only "lat" is checked; "lon" is then read with getDouble, which gives 0.0 if it is
        // missing.
        hasStart = getArguments() != null && getArguments().containsKey("lat");
        if (hasStart) {
            startLat = getArguments().getDouble("lat");
            startLon = getArguments().getDouble("lon");
            picked = new LatLng(startLat, startLon);
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        MapView map = new MapView(inflater.getContext());
        view.addView(map);
        done = new Button(inflater.getContext());
        done.setText(R.string.done);
        // picked is read when Done is clicked, so it must be non-null whenever the button is
        // enabled.
        done.setOnClickListener(v -> finishWithResult(Activity.RESULT_OK, new Intent().putExtra("lat", picked.a).putExtra("lon", picked.b)));
        view.addView(done, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Done starts enabled only when a start point was given. Any later setPicked(true) must
        // come after picked is set.
        setPicked(hasStart);
        // The map arrives later in MapReadyCallback, by which time every field above is set.
        map.getMapAsync(new MapReadyCallback(this));
        return view;
    }

    /** Puts the marker at the point and shows it in the middle of the map. */
    void placeMarker(c map, double lat, double lon) {
        marker = map.addMarker(new LatLng(lat, lon));
        // The camera centers on the marker's own position at ZOOM.
        map.moveCamera(marker.getPosition(), ZOOM);
    }

    /** Whether there is a point that Done can give back. */
    void setPicked(boolean picked) {
        done.setEnabled(picked);
    }
}
