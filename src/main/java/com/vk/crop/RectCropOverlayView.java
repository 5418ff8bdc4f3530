/*
 * Paints the dimmed surround of a rectangular crop as four bands, then the crop's outline with
 * framePaint.
 */
package com.vk.crop;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A rectangular frame with thick corners.
 */
public class RectCropOverlayView extends CropOverlayView {

    /** Frame drags: every step, then the release. */
    public interface OnCropChangeListener {

        void onCropChange();

        void onCropChangeFinished();

    }

    public RectCropOverlayView(Context context) {
        super(context);
    }

    @Override
    protected void drawCrop(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), crop.top, dimPaint);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), dimPaint);
        // The side bands run only between crop.top and crop.bottom, so they don't overlap the top
        // and bottom bands and no area is painted twice.
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, dimPaint);
        canvas.drawRect(crop, framePaint);
    }

}
