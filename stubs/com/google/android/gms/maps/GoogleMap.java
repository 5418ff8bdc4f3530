/*
 * Stand-in for Google Maps' GoogleMap under the name the profile's code uses (the map needs Google
 * Play services): the map state of c with camera updates; an animation moves the camera when its
 * time is up.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMap extends c {
    /** Hears the end of a camera animation: a() finished, b() cancelled. */
    public interface CancelableCallback {
        void a();

        void b();
    }

    private static final int DEFAULT_DURATION = 250;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CancelableCallback pending;

    GoogleMap(MapView view) {
        super(view);
    }

    /** The camera's position. */
    public CameraPosition a() {
        return getCameraPosition();
    }

    /** Moves the camera at once; an animation under way is cancelled. */
    public void b(CameraUpdate update) {
        cancel();
        setCamera(update.apply(this));
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_DURATION, callback);
    }

    /**
     * Google Maps moves the camera smoothly over the duration. This stub leaves the camera still
     * until the time is up, then jumps to the end position in one step before calling a().
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cancel();
        pending = callback;
        handler.postDelayed(() -> {
            pending = null;
            setCamera(update.apply(this));
            if (callback != null) {
                callback.a();
            }
        }, durationMs);
    }

    private void cancel() {
        handler.removeCallbacksAndMessages(null);
        CancelableCallback cancelled = pending;
        pending = null;
        if (cancelled != null) {
            cancelled.b();
        }
    }

    float zoomToFit(double degrees, int pixels) {
        return getView().zoomToFit(degrees, pixels);
    }

    int width() {
        return getView().getWidth();
    }

    int height() {
        return getView().getHeight();
    }
}
