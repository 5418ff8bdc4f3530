/*
 * Bitmap helper. A zero-height bitmap gives Infinity, or NaN if the width is also zero, because
 * the division is done in float.
 */
package com.vk.core.util;

import android.graphics.Bitmap;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Width over height. */
    public static float getAspectRatio(Bitmap bitmap) {
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

}
