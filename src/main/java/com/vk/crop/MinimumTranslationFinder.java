/*
 * Finds the shift that moves a rotated image until it covers the crop rectangle. It builds unit
 * axes from corners[0]→[1] and corners[0]→[3], projects the crop's four corners onto them, and
 * compares each extent with the image's side. The overshoot on each axis is then turned back into
 * screen coordinates. One result point is kept and reused across calls.
 */
package com.vk.crop;

import android.graphics.PointF;

/**
 * The smallest move that brings the crop inside the image, worked out in the image's own axes.
 */
public class MinimumTranslationFinder {

    /**
     * Slack for float error, so a crop exactly as large as the image side still counts as fitting.
     */
    private static final float EPSILON = 0.01f;

    private final PointF result = new PointF();

    /**
     * corners are the image's corners on screen in order (the first three span its two sides). The
     * caller moves the image by minus the result; (0, 0) means no move helps, because the crop is
     * larger than the image along one of its axes. The returned point is reused by the next call.
     */
    public PointF findTranslation(PointF[] corners, float cropWidth, float cropHeight,
                                  float x0, float y0, float angle) {
        result.set(0f, 0f);

        float ux = corners[1].x - corners[0].x;
        float uy = corners[1].y - corners[0].y;
        float vx = corners[3].x - corners[0].x;
        float vy = corners[3].y - corners[0].y;
        float width = (float) Math.hypot(ux, uy);
        float height = (float) Math.hypot(vx, vy);
        if (width == 0f || height == 0f) {
            return result;
        }
        ux /= width;
        uy /= width;
        vx /= height;
        vy /= height;

        float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE;
        float minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
        float[] xs = {x0, x0 + cropWidth, x0 + cropWidth, x0};
        float[] ys = {y0, y0, y0 + cropHeight, y0 + cropHeight};
        for (int i = 0; i < 4; i++) {
            float dx = xs[i] - corners[0].x;
            float dy = ys[i] - corners[0].y;
            float a = dx * ux + dy * uy;
            float b = dx * vx + dy * vy;
            minA = Math.min(minA, a);
            maxA = Math.max(maxA, a);
            minB = Math.min(minB, b);
            maxB = Math.max(maxB, b);
        }
        if (maxA - minA > width + EPSILON || maxB - minB > height + EPSILON) {
            return result;
        }

        // Overshoot along each axis: negative past the near edge, positive past the far edge. For
        // example, an unrotated 100×80 image at the origin and a 50×20 crop at (60,10) give A from
        // 60 to 110. That makes shiftA 10 and shiftB 0, so the result is (-10, 0), and the caller
        // moves the image 10 to the right.
        float shiftA = minA < 0 ? minA : (maxA > width ? maxA - width : 0f);
        float shiftB = minB < 0 ? minB : (maxB > height ? maxB - height : 0f);
        result.set(-(shiftA * ux + shiftB * vx), -(shiftA * uy + shiftB * vy));
        return result;
    }

}
