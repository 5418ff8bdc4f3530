/*
 * Links base-space geometry to pixels. fitToCrop moves a GeometryState from base space onto the
 * on-screen crop. cropBitmap renders the part of the bitmap under the crop through that same view
 * matrix into a new bitmap.
 */
package com.vk.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class CropUtils {

    private CropUtils() {
    }

    /**
     * Maps a state from base space onto a crop cropWidth wide with its top-left at (x0, y0). A fresh
     * image then fills a frame of its own aspect ratio.
     */
    public static void fitToCrop(GeometryState state, float cropWidth, float x0, float y0) {
        // Scaling about the origin comes before the translation so the base origin lands exactly
        // at (x0, y0); with cropWidth 900, a 1000-wide base image becomes 900 px wide.
        state.scale(cropWidth / CropConsts.BASE_SIZE, 0f, 0f);
        state.translate(x0, y0);
    }

    /**
     * Draws the part of the bitmap under the crop at the bitmap's own resolution, shrunk so the
     * longer side is at most maxSize pixels (0 or less: no limit). Null for an unusable bitmap or an
     * empty crop.
     */
    public static Bitmap cropBitmap(Bitmap original, CropAreaProvider cropArea, Matrix transform, int maxSize) {
        float cropWidth = cropArea.getCropWidth();
        float cropHeight = cropArea.getCropHeight();
        if (original == null || original.isRecycled() || cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }

        float[] values = new float[9];
        transform.getValues(values);
        // The length of the matrix's first column is its scale whatever the rotation: scale 2
        // turned by 30° gives (1.73, 1), whose length is 2. Its inverse, factor, is bitmap pixels
        // per view pixel.
        float viewScale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float factor = 1f / viewScale;
        float longer = Math.max(cropWidth, cropHeight) * factor;
        // Example: a 900×600 crop at viewScale 0.5 spans 1800 bitmap pixels; with maxSize 1080 the
        // factor becomes 2 × 0.6 = 1.2, giving 1080×720.
        if (maxSize > 0 && longer > maxSize) {
            factor *= maxSize / longer;
        }
        // At least 1 px each way, since createBitmap needs positive sizes.
        int width = Math.max(1, Math.round(cropWidth * factor));
        int height = Math.max(1, Math.round(cropHeight * factor));

        Matrix matrix = new Matrix(transform);
        // Moves the crop's corner to the origin, then stretches view pixels to output pixels.
        matrix.postTranslate(-cropArea.getX0(), -cropArea.getY0());
        matrix.postScale(width / cropWidth, height / cropHeight);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(original, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

}
