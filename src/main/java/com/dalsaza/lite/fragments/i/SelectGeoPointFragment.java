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
    private static final float ZOOM = 15;

    /** The picked point. */
    LatLng af;
    /** The marker at the picked point. */
    Marker ag;
    /** The camera has moved, so it no longer follows my location. */
    boolean ai;
    /** The starting point and whether there is one. */
    double at;
    double au;
    boolean av;
    private Button done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        av = getArguments() != null && getArguments().containsKey("lat");
        if (av) {
            at = getArguments().getDouble("lat");
            au = getArguments().getDouble("lon");
            af = new LatLng(at, au);
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        MapView map = new MapView(inflater.getContext());
        view.addView(map);
        done = new Button(inflater.getContext());
        done.setText(R.string.done);
        done.setOnClickListener(v -> finishWithResult(Activity.RESULT_OK, new Intent().putExtra("lat", af.a).putExtra("lon", af.b)));
        view.addView(done, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        n(av);
        map.getMapAsync(new MapReadyCallback(this));
        return view;
    }

    /** Puts the marker at the point and shows it in the middle of the map. */
    void a(c map, double lat, double lon) {
        ag = map.addMarker(new LatLng(lat, lon));
        map.moveCamera(ag.getPosition(), ZOOM);
    }

    /** Whether there is a point that Done can give back. */
    void n(boolean picked) {
        done.setEnabled(picked);
    }
}
