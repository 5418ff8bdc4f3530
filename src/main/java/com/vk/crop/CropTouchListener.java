/*
 * Turns raw touches into pan and pinch calls on a TouchListenerCallback. ACTION_DOWN stops any
 * animation and begins a gesture. Each move then translates by the change in the pointers' mean
 * position and, with two or more pointers, scales by the change in their mean distance from that
 * point. Adding or lifting a finger re-bases the remembered focus and span, so the image does not
 * jump. The last finger up, or a cancel, ends the gesture and fits the image to the crop;
 * disabling touch mid-gesture ends it without the fit.
 */
package com.vk.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the image with one finger and pans and pinches with two, through the callback. Releasing
 * the last finger fits the image back over the crop.
 */
public class CropTouchListener implements View.OnTouchListener {

    public interface TouchListenerCallback {

        boolean translateBy(float deltaX, float deltaY);

        void scaleAt(float delta, float x, float y);

        void beginGesture();

        void endGesture();

        void stopAnimation();

        void fitCropToBounds();

    }

    private final TouchListenerCallback callback;

    private boolean touchEnabled;

    /**
     * True from ACTION_DOWN until the gesture ends; it guards moves and makes sure endGesture is
     * called once.
     */
    private boolean tracking;

    private float lastX;

    private float lastY;

    private float lastSpan;

    public CropTouchListener(Context context, TouchListenerCallback callback) {
        this.callback = callback;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Ignores touches while disabled, ending a gesture that was under way. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!touchEnabled) {
            if (tracking) {
                tracking = false;
                callback.endGesture();
            }
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                callback.stopAnimation();
                callback.beginGesture();
                tracking = true;
                // -1 matches no index, so every pointer counts.
                remember(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                remember(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still in this event, so its index is skipped to match the
                // pointers that later moves will carry.
                remember(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float x = focus(event, -1, true);
                    float y = focus(event, -1, false);
                    float span = span(event, -1, x, y);
                    callback.translateBy(x - lastX, y - lastY);
                    // A lastSpan of 0, left from a single finger, makes the first two-finger move
                    // only record the span; after that, a span going from 100 to 120 gives
                    // scaleAt(1.2, x, y).
                    if (event.getPointerCount() > 1 && lastSpan > 0f && span > 0f) {
                        callback.scaleAt(span / lastSpan, x, y);
                    }
                    lastX = x;
                    lastY = y;
                    lastSpan = span;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    callback.endGesture();
                    callback.fitCropToBounds();
                }
                break;
        }
        // Every event is consumed while touch is enabled, so the whole gesture stays with this
        // listener.
        return true;
    }

    private void remember(MotionEvent event, int skip) {
        lastX = focus(event, skip, true);
        lastY = focus(event, skip, false);
        lastSpan = span(event, skip, lastX, lastY);
    }

    /** The mean of the pointers, without the one at skip. */
    private static float focus(MotionEvent event, int skip, boolean x) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += x ? event.getX(i) : event.getY(i);
                count++;
            }
        }
        // A skip that leaves no pointer gives 0 rather than dividing by zero.
        return count == 0 ? 0f : sum / count;
    }

    /** The mean distance of the pointers from the focus; 0 for a single pointer. */
    private static float span(MotionEvent event, int skip, float x, float y) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y);
                count++;
            }
        }
        // Example: pointers at (0, 0) and (200, 0) have focus (100, 0) and span 100.
        return count < 2 ? 0f : sum / count;
    }

}
