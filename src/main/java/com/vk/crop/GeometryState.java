/*
 * Holds where the image sits while cropping. transform maps bitmap pixels to view pixels, while
 * scale, angle and orientation mirror what has been applied, so callers need not take the matrix
 * apart. Every change post-multiplies the matrix, so each acts in view coordinates after the ones
 * before it. setOrientation turns about the crop's centre, rescales to the minimum that
 * MinimumScaleFinder returns, and centres on the frame the area will take; fitRequired then stays
 * set until the next scale.
 */
package com.vk.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Where the image sits: a matrix from bitmap pixels to the view, with its scale, straighten angle
 * and orientation tracked beside it. A fresh state is in base space: the image BASE_SIZE wide at the
 * origin.
 */
public class GeometryState {

    private final float width;

    private final float height;

    private final Matrix transform = new Matrix();

    private float scale;

    private float angle;

    private float orientation;

    /** The frame's width over height at the last fit; 0 until then and after an orientation change. */
    private float cropAspectRatio;

    private boolean fitRequired;

    public GeometryState(float width, float height) {
        this.width = width;
        this.height = height;
        // Example: a width of 4000 gives scale 0.25, so the image is 1000 base units wide; a width
        // of 0 or less keeps scale 1.
        this.scale = width > 0 ? CropConsts.BASE_SIZE / width : 1f;
        transform.setScale(scale, scale);
    }

    /** Copies another state of the same image; null keeps this one. */
    public void set(GeometryState state) {
        if (state == null) {
            return;
        }
        transform.set(state.transform);
        scale = state.scale;
        angle = state.angle;
        orientation = state.orientation;
        cropAspectRatio = state.cropAspectRatio;
        fitRequired = state.fitRequired;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Zero for an empty image. */
    public float getContentSize() {
        return width * height;
    }

    /** Bitmap pixels to view pixels. */
    public float getScale() {
        return scale;
    }

    /** The image's shorter side may span MAX_ZOOM base widths. */
    public float getMaxScale() {
        // Example: for a 4000×3000 image, 10 × 1000 / 3000 is about 3.33.
        return CropConsts.MAX_ZOOM * CropConsts.BASE_SIZE / Math.min(width, height);
    }

    /** Straighten angle in degrees. */
    public float getAngle() {
        return angle;
    }

    /** 0, -90, -180, ... */
    public float getOrientation() {
        return orientation;
    }

    /** The frame the state was last fitted to, else the image's own, turned by the orientation. */
    public float getAspectRatio() {
        if (cropAspectRatio > 0f) {
            return cropAspectRatio;
        }
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        // In Java, -90 % 180 is -90, which is not 0, so the sides swap: a 4000×3000 image turned
        // to -90 gives 0.75.
        return orientation % 180f != 0f ? height / width : width / height;
    }

    public void setCropAspectRatio(float cropAspectRatio) {
        this.cropAspectRatio = cropAspectRatio;
    }

    /** Set by an orientation change until the image is next scaled: the next fit snaps to the minimum. */
    public boolean isFitRequired() {
        return fitRequired;
    }

    public void scale(float factor, float x, float y) {
        transform.postScale(factor, factor, x, y);
        // scale is the product of every factor applied; any scaling clears fitRequired.
        scale *= factor;
        fitRequired = false;
    }

    public void translate(float dx, float dy) {
        transform.postTranslate(dx, dy);
    }

    /** Turns the straighten angle by delta degrees about (x, y). */
    public void rotate(float delta, float x, float y) {
        transform.postRotate(delta, x, y);
        angle += delta;
    }

    /**
     * Turns the image to an absolute orientation and shows all of it: the crop goes back to the whole
     * image, which is scaled to the smallest size covering the frame the area will take for it and
     * centred there.
     */
    public void setOrientation(CropAreaProvider cropArea, MinimumScaleFinder scaleFinder, float orientation) {
        // The matrix already holds the old orientation, so it turns only by the difference, about
        // the crop's centre.
        transform.postRotate(orientation - this.orientation, cropArea.getCenterX(), cropArea.getCenterY());
        this.orientation = orientation;
        // Cleared before getAspectRatio so the frame follows the image's turned shape rather than
        // the last crop.
        this.cropAspectRatio = 0f;

        RectF frame = cropArea.computeCropRect(getAspectRatio());
        // The finder receives the straighten angle, the image size, whether the sides are swapped,
        // and the frame's size; a result of 0 or less skips the rescale.
        float minScale = scaleFinder.findMinimumScale(angle, width, height, orientation % 180f != 0f,
                frame.width(), frame.height());
        if (minScale > 0f) {
            // scale() multiplies, so the target is divided by the current scale: from 0.25 to a
            // minimum of 0.3, the factor is 1.2.
            scale(minScale / scale, cropArea.getCenterX(), cropArea.getCenterY());
        }

        // Maps the image's centre into view space and shifts it onto the frame's centre.
        float[] center = {width / 2f, height / 2f};
        transform.mapPoints(center);
        translate(frame.centerX() - center[0], frame.centerY() - center[1]);
        // Set after scale(), which clears it.
        fitRequired = true;
    }

    public void fillMatrix(Matrix matrix) {
        // Copies into the caller's matrix, so nothing is allocated.
        matrix.set(transform);
    }

    /** A copy of the bitmap-to-view matrix. */
    public Matrix getTransform() {
        return new Matrix(transform);
    }

}
