/*
 * Adds crop-view feedback to the base touch handling. While touch is enabled, each event restarts
 * a pending delayed fit. A move shows the grid lines and limits input to the image, and any other
 * action restores full controls and hides the lines. Every event is then passed on to
 * CropTouchListener.
 */
package com.vk.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener extends CropTouchListener {

    final BitmapPreDrawListener owner;

    OverlayTouchListener(BitmapPreDrawListener owner, Context context, TouchListenerCallback callback) {
        super(context, callback);
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isTouchEnabled()) {
            if (owner.view.hasPendingMessage()) {
                owner.view.schedulePendingMessage();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                owner.view.showLinesOnly();
                owner.view.setLinesVisible(true);
            } else {
                owner.view.enableInteraction();
                owner.view.setLinesVisible(false);
            }

            owner.view.notifyDelegateReset();
        }

        return super.onTouch(view, event);
    }

}
