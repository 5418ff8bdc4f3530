/*
 * Lets image code read the crop frame without depending on the view; CropOverlayView implements
 * it, and CropUtils.cropBitmap and GeometryState.setOrientation read it.
 */
package com.vk.crop;

import android.graphics.RectF;

/**
 * The crop frame in view coordinates: corners (x0, y0) to (x1, y1).
 */
public interface CropAreaProvider {

    float getX0();

    float getY0();

    float getX1();

    float getY1();

    float getCenterX();

    float getCenterY();

    float getCropWidth();

    float getCropHeight();

    /** Width over height of the frame, 0 while it is empty. */
    float getCropAspectRatio();

    /** The largest frame of the given aspect ratio the area can hold, centred; 0 or less takes all of it. */
    RectF computeCropRect(float aspectRatio);

}
