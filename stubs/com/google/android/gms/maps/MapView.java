/*
 * Stand-in for Google Maps' MapView (the map needs Google Play services): a plain view with no
 * tiles that draws the markers as dots. The camera's point is in the middle; at zoom z the world
 * is 256 * 2^z dp wide in both degrees. A drag moves the camera, a tap is a click at its point.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE5E3DF);
        paint.setColor(Color.RED);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Hands the map to the callback; there is nothing to load, so at once. */
    public void getMapAsync(e callback) {
        callback.a(map);
    }

    /**
     * One scale serves both axes here. Google Maps uses the Mercator projection, where pixels per
     * degree of latitude grow away from the equator, so points far from the equator sit in other
     * places than they would on a real map.
     */
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density);
    }

    /** The largest zoom (up to 21) at which the span of degrees fits in the pixels. */
    float zoomToFit(double degrees, int pixels) {
        if (degrees <= 0 || pixels <= 0) {
            return 21;
        }
        double zoom = Math.log(360 * pixels / (256 * getResources().getDisplayMetrics().density * degrees)) / Math.log(2);
        return (float) Math.min(21, Math.floor(zoom));
    }

    /** The point of the map under the view's pixel. */
    private LatLng pointAt(float x, float y) {
        LatLng target = map.getCameraPosition().target;
        return new LatLng(target.a - (y - getHeight() / 2f) * degreesPerPixel(), target.b + (x - getWidth() / 2f) * degreesPerPixel());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LatLng target = map.getCameraPosition().target;
        for (Marker marker : map.getMarkers()) {
            float x = getWidth() / 2f + (float) ((marker.getPosition().b - target.b) / degreesPerPixel());
            float y = getHeight() / 2f - (float) ((marker.getPosition().a - target.a) / degreesPerPixel());
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                if (dragging) {
                    CameraPosition camera = map.getCameraPosition();
                    LatLng under = pointAt(getWidth() / 2f - (event.getX() - downX), getHeight() / 2f - (event.getY() - downY));
                    downX = event.getX();
                    downY = event.getY();
                    map.moveCamera(under, camera.zoom);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.click(pointAt(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }
}
