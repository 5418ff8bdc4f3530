/*
 * Robolectric tests for the map point picker, opened for a result from a bare Opener fragment that
 * records what comes back. open shows Opener as root, starts the picker from it, then keeps the
 * MapView (the picker's first child) and whatever getMapAsync delivers. Done is the picker's
 * second child. Taps are synthesized as down/up touch events on the MapView, location fixes come
 * through Robolectric's shadow LocationManager, and the main looper is idled after steps so
 * callbacks run.
 */
package com.dalsaza.lite.fragments.i;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.MainActivity;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-port")
public class SelectGeoPointFragmentTest {
    /** A screen that opens the picker for a result, as a post or the profile editor does. */
    public static class Opener extends FragmentImpl {
        /**
         * Filled by onActivityResult; stays 0 and null if the picker never returns a result.
         */
        int resultCode;
        Intent data;

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain view is enough, since only the result callback matters.
            return new View(inflater.getContext());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private Opener opener;
    private SelectGeoPointFragment picker;
    private MapView mapView;
    private c map;

    private void open(Bundle args) {
        // Showing Opener as root gives the picker a fragment to return its result to.
        activity.getNavigation().showRoot(new FragmentEntry(Opener.class), false);
        // Idling commits the pending transaction so the current fragment can be read.
        shadowOf(Looper.getMainLooper()).idle();
        opener = (Opener) activity.getNavigation().getCurrentFragment();
        // Opener ignores requestCode, so the value 3 is never checked.
        new Navigator(SelectGeoPointFragment.class, args).startForResult(opener, 3);
        shadowOf(Looper.getMainLooper()).idle();
        picker = (SelectGeoPointFragment) activity.getNavigation().getCurrentFragment();
        mapView = (MapView) ((ViewGroup) picker.getView()).getChildAt(0);
        // The tests read map straight after open without waiting, so the callback must have run by
        // the time getMapAsync returns.
        mapView.getMapAsync(m -> map = m);
    }

    private void tap(float x, float y) {
        // Both events share one timestamp and position, so the gesture reads as a tap at (x, y) in
        // MapView pixels.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View done() {
        return ((ViewGroup) picker.getView()).getChildAt(1);
    }

    @Test
    public void startingPointIsMarkedAndATapMovesTheMarker() {
        Bundle args = new Bundle();
        args.putDouble("lat", 55.75);
        args.putDouble("lon", 37.62);
        open(args);
        // With a starting point, the picker turns on the my-location layer, places one marker and
        // centres the camera there, which also sets cameraMoved and enables Done.
        assertTrue(map.isMyLocationEnabled());
        assertEquals(1, map.getMarkers().size());
        assertEquals(55.75, map.getMarkers().get(0).getPosition().a, 0);
        assertEquals(37.62, map.getCameraPosition().target.b, 0);
        assertTrue(picker.cameraMoved);
        assertTrue(done().isEnabled());

        // A tap 100 px right of centre keeps moved.a at 55.75 and raises moved.b past 37.62. The
        // existing marker moves rather than a second one being added.
        tap(mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f);
        LatLng moved = map.getMarkers().get(0).getPosition();
        assertEquals(1, map.getMarkers().size());
        assertEquals(55.75, moved.a, 1e-9);
        assertTrue(moved.b > 37.62);

        // Done returns RESULT_OK to Opener with the marker's position in the extras, checked here
        // under lon.
        done().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(opener, activity.getNavigation().getCurrentFragment());
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        assertEquals(moved.b, opener.data.getDoubleExtra("lon", 0), 0);
    }

    @Test
    public void myLocationMovesTheCameraOnceAndATapCreatesTheMarker() {
        // Fine-location permission lets the picker react to simulated fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(new Bundle());
        // With no starting point there is no marker, and Done stays disabled until a tap places
        // one.
        assertTrue(map.getMarkers().isEmpty());
        assertFalse(done().isEnabled());

        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location(59.93, 30.33));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59.93, map.getCameraPosition().target.a, 0);
        // A second fix leaves the camera where the first fix put it.
        shadowOf(manager).simulateLocation(location(60.5, 31));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59.93, map.getCameraPosition().target.a, 0);

        // A tap at the centre lands on the camera target, so the new marker matches 30.33 within
        // 1e-9.
        tap(mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertEquals(1, map.getMarkers().size());
        assertEquals(30.33, map.getMarkers().get(0).getPosition().b, 1e-9);
        assertTrue(done().isEnabled());
    }

    @Test
    public void noMapShowsAnErrorAndCloses() {
        open(new Bundle());
        // Calling a with null on a MapReadyCallback for the picker must toast Error and return to
        // Opener.
        new MapReadyCallback(picker).a(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertSame(opener, activity.getNavigation().getCurrentFragment());
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
