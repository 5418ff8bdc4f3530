/*
 * Keeps the image placed over a crop area by editing a GeometryState and pushing its matrix to an
 * ImageView. Gestures and callers change scale, angle, orientation and offset. fitCropAnimated
 * then restores the rule that the image covers the whole crop area within the scale limits, either
 * at once or through a posted ZoomAnimation. checkBounds fills the shared mappedCorners buffer
 * that the translation search reads, so fitting depends on calling them in that order. Every
 * visible change goes through applyImageMatrix.
 */
package com.vk.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.vk.core.util.MathUtils;
import com.vk.crop.widget.AdjusterView.AdjusterCallback;

import java.lang.ref.WeakReference;

public class CropController implements CropTouchListener.TouchListenerCallback, AdjusterCallback {

    private final GeometryState geometryState;

    /**
     * Held weakly so the controller does not keep the view alive; methods that need the view skip
     * their work once it is gone.
     */
    private final WeakReference<ImageView> viewRef;

    private final MinimumScaleFinder scaleFinder = new MinimumScaleFinder();

    private final MinimumTranslationFinder translationFinder = new MinimumTranslationFinder();

    private final CropAreaProvider cropArea;

    private final Matrix imageMatrix = new Matrix();

    private final Matrix displayMatrix = new Matrix();

    /**
     * Set while a ZoomAnimation runs, from its construction until its animator ends.
     */
    private volatile boolean gestureActive;

    private ZoomAnimation zoomAnimation;

    /**
     * Scratch buffers reused on each bounds check, so calls must not overlap. mappedCorners keeps
     * the last mapped image corners for the translation search.
     */
    private final float[] imagePoints = new float[8];

    private final PointF[] cropCorners = {
            new PointF(), new PointF(),
            new PointF(), new PointF()
    };

    private final PointF[] mappedCorners = {
            new PointF(), new PointF(),
            new PointF(), new PointF()
    };

    public CropController(ImageView view, CropAreaProvider cropArea,
                          float imageWidth, float imageHeight) {
        this.cropArea = cropArea;
        this.geometryState = new GeometryState(imageWidth, imageHeight);
        this.viewRef = new WeakReference<>(view);

        // MATRIX scale type is needed for setImageMatrix to control how the bitmap is drawn.
        view.setScaleType(ImageView.ScaleType.MATRIX);
    }

    // Damps a translation the further it goes, so dragging outside the crop area resists.
    private static float dampen(float value, float reference) {
        // Example: with a crop width of 600, a drag of 100 becomes about 40 and a drag of 1000
        // about 250. The result grows toward the reference but never reaches it.
        float dampen = Math.abs(value) * 0.43f * reference / (reference + 0.43f * Math.abs(value));
        return value < 0 ? -dampen : dampen;
    }

    // Whether the image, scaled by the given factor around the crop center, still covers the crop area.
    private boolean checkBounds(float referenceCropSize) {
        // Image corners go clockwise from the top left, matching the order of the crop corners,
        // and are mapped through the current transform plus the trial scale about the crop center.
        // When getContentSize is 0 the check reports false.
        if (geometryState.getContentSize() != 0) {
            imagePoints[0] = 0;
            imagePoints[1] = 0;
            imagePoints[2] = geometryState.getWidth();
            imagePoints[3] = 0;
            imagePoints[4] = geometryState.getWidth();
            imagePoints[5] = geometryState.getHeight();
            imagePoints[6] = 0;
            imagePoints[7] = geometryState.getHeight();

            geometryState.fillMatrix(displayMatrix);
            displayMatrix.postScale(referenceCropSize, referenceCropSize,
                    cropArea.getCenterX(), cropArea.getCenterY());

            displayMatrix.mapPoints(imagePoints);

            mappedCorners[0].x = imagePoints[0];
            mappedCorners[0].y = imagePoints[1];
            mappedCorners[1].x = imagePoints[2];
            mappedCorners[1].y = imagePoints[3];
            mappedCorners[2].x = imagePoints[4];
            mappedCorners[2].y = imagePoints[5];
            mappedCorners[3].x = imagePoints[6];
            mappedCorners[3].y = imagePoints[7];

            updateCropCorners();

            return MathUtils.containsPolygon(mappedCorners, cropCorners);
        }

        return false;
    }

    private void updateCropCorners() {
        float left = cropArea.getX0();
        float right = cropArea.getX1();
        float top = cropArea.getY0();
        float bottom = cropArea.getY1();

        cropCorners[0].set(left, top);
        cropCorners[1].set(right, top);
        cropCorners[2].set(right, bottom);
        cropCorners[3].set(left, bottom);
    }

    public Bitmap cropBitmap(Bitmap original, int quality) {
        System.gc();
        System.gc();
        // Crops with the transform as it is at call time, including any partly applied animation
        // step.
        return CropUtils.cropBitmap(original, cropArea, geometryState.getTransform(), quality);
    }

    public void applyImageMatrix() {
        // Geometry changes become visible only here; if the view has been collected, the matrix is
        // still rebuilt but not set.
        geometryState.fillMatrix(imageMatrix);

        ImageView view = viewRef.get();
        if (view != null) {
            view.setImageMatrix(imageMatrix);
        }
    }

    public void setAngle(float angle) {
        float oldAngle = geometryState.getAngle();
        // The boolean tells the finder the orientation is a quarter turn (90, 270, -90 and so on)
        // rather than a multiple of 180.
        float oldMinScale = scaleFinder.findMinimumScale(oldAngle,
                geometryState.getWidth(),
                geometryState.getHeight(),
                geometryState.getOrientation() % 180f != 0f, cropArea.getCropWidth(), cropArea.getCropHeight());
        float oldScale = geometryState.getScale();

        float deltaAngle = angle - oldAngle;
        geometryState.rotate(deltaAngle,
                cropArea.getCenterX(),
                cropArea.getCenterY());

        float newMinScale = scaleFinder.findMinimumScale(angle,
                geometryState.getWidth(),
                geometryState.getHeight(),
                geometryState.getOrientation() % 180f != 0f, cropArea.getCropWidth(), cropArea.getCropHeight());
        // Rescales to the new minimum when the rotation left the image too small to cover, or when
        // it sat exactly at the old minimum, so a fitted image stays fitted. Example: scale and
        // old minimum both 1.2 with a new minimum of 1.1 give a multiplier of 1.1 / 1.2. A scale
        // of 1.5 with a new minimum of 1.3 is left alone.
        if (newMinScale > geometryState.getScale() || oldMinScale == oldScale) {
            float realZoom = newMinScale / geometryState.getScale();
            geometryState.scale(realZoom, cropArea.getCenterX(),
                    cropArea.getCenterY());
        }

        fitCrop(false);
    }

    public void scaleAt(float delta, float x, float y) {
        // No coverage check happens here; fitCrop is what brings the image back over the crop
        // area.
        geometryState.scale(delta, x, y);
        applyImageMatrix();
    }

    public void setOrientation(int orientation) {
        geometryState.setOrientation(cropArea, scaleFinder, orientation);
        applyImageMatrix();
    }

    public void fitCrop(boolean animate) {
        fitCropAnimated(animate, false);
    }

    public void fitCropAnimated(boolean animate, boolean fullScale) {
        final View view = viewRef.get();
        if (view == null) {
            return;
        }

        geometryState.setCropAspectRatio(cropArea.getCropAspectRatio());

        float minScale = scaleFinder.findMinimumScale(geometryState.getAngle(),
                geometryState.getWidth(),
                geometryState.getHeight(),
                geometryState.getOrientation() % 180f != 0f, cropArea.getCropWidth(), cropArea.getCropHeight());
        // targetScale is a multiplier on the current scale, not an absolute scale. With fit
        // required it lands exactly on the minimum, even when that means zooming out. Otherwise
        // the scale is clamped between the minimum and getMaxScale. Example: scale 2 with minimum
        // 2.5 gives 1.25, and scale 5 with maximum 4 gives 0.8.
        float targetScale = 1.0f;

        if (geometryState.isFitRequired()) {
            targetScale = minScale / geometryState.getScale();
        } else {
            if (geometryState.getScale() < minScale) {
                targetScale = minScale / geometryState.getScale();
            } else if (geometryState.getScale() > geometryState.getMaxScale()) {
                targetScale = geometryState.getMaxScale() / geometryState.getScale();
            }
        }


        float deltaX = 0.0f;
        float deltaY = 0.0f;

        float referenceCropSize = targetScale;


        // Each round maps the image at the trial scale; if that fails to cover, the translation
        // finder gets those mapped corners. A shift of at least 0.001 on either axis ends the loop
        // and is used. A negligible shift grows the trial scale by 1%, so from 1.0 it tries 1.01,
        // then 1.0201, and so on.
        while (!checkBounds(referenceCropSize) && Math.abs(deltaX) < 0.001f && Math.abs(deltaY) < 0.001f) {
            PointF delta = translationFinder.findTranslation(mappedCorners,
                    cropArea.getCropWidth(),
                    cropArea.getCropHeight(),
                    cropArea.getX0(),
                    cropArea.getY0(),
                    geometryState.getAngle());
            deltaX = delta.x;
            deltaY = delta.y;

            if (Math.abs(deltaX) < 0.001f && Math.abs(deltaY) < 0.001f) {
                referenceCropSize *= 1.01f;
            }
        }

        // Nothing changes when the multiplier is exactly 1 and no shift was found. The scale is
        // applied about the crop center before the shift, and the shift is negated before use.
        if (referenceCropSize != 1.0f || deltaX != 0.0f || deltaY != 0.0f) {
            if (animate) {
                // A running animation is cancelled first; the new one starts when the posted
                // runnable runs on the view's thread.
                cancelAnimation();
                zoomAnimation = new ZoomAnimation(referenceCropSize, -deltaX, -deltaY);
                view.post(zoomAnimation);
            } else {
                geometryState.scale(referenceCropSize,
                        cropArea.getCenterX(),
                        cropArea.getCenterY());
                geometryState.translate(-deltaX, -deltaY);
                applyImageMatrix();
            }
        } else {
            applyImageMatrix();
        }
    }

    public boolean translateBy(float deltaX, float deltaY) {
        // Checked at the current scale: once the image no longer covers the crop area, each drag
        // is dampened per axis against the crop width and height. The drag is always applied and
        // true is always returned.
        if (!checkBounds(1.0f)) {
            deltaX = dampen(deltaX, cropArea.getCropWidth());
            deltaY = dampen(deltaY, cropArea.getCropHeight());
        }

        geometryState.translate(deltaX, deltaY);
        applyImageMatrix();

        return true;
    }

    ////////////////////////////////////////////////////////////////////////

    public GeometryState getGeometryState() {
        // Returns the live state object, which CropImageView and ZoomUpdateListener change
        // directly; their changes show only after applyImageMatrix.
        return geometryState;
    }

    ////////////////////////////////////////////////////////////////////////

    public void beginGesture() {
        this.gestureActive = true;
    }

    public void endGesture() {
        this.gestureActive = false;
    }

    public void cancelAnimation() {
        if (zoomAnimation != null) {
            this.zoomAnimation.cancel();
            this.zoomAnimation = null;
        }
    }

    public void stopAnimation() {
        cancelAnimation();
    }

    public void fitCropToBounds() {
        fitCrop(true);
    }

    ////////////////////////////////////////////////////////////////////////

    public RectF getCropRect() {
        return new RectF(
                cropArea.getX0(), cropArea.getY0(),
                cropArea.getX1(), cropArea.getY1()
        );
    }

    public RectF getImageRect() {
        float[] srcPoints = {
                0, 0,
                geometryState.getWidth(), 0,
                geometryState.getWidth(), geometryState.getHeight(),
                0, geometryState.getHeight()
        };

        // Uses only the first and third mapped corners, so under rotation the rect is spanned by
        // those two points rather than bounding all four.
        geometryState.fillMatrix(displayMatrix);
        displayMatrix.mapPoints(srcPoints);
        return new RectF(srcPoints[0],
                srcPoints[1],
                srcPoints[4],
                srcPoints[5]);
    }

    ////////////////////////////////////////////////////////////////////////

    private class ZoomAnimation implements Runnable {

        private final ValueAnimator animator;

        private final float baseScale;

        private float appliedScale = 1.0f;

        private float lastX = 0.0f;

        private float lastY = 0.0f;

        /**
         * Animates from the current state to scale times the current scale and a shift of
         * (referenceX, referenceY) over 600 ms. Each frame computes the total progress wanted and
         * applies only the difference from what earlier frames applied.
         */
        public ZoomAnimation(float scale, float referenceX, float referenceY) {
            // The scale expected when the animation finishes.
            this.baseScale = geometryState.getScale() * scale;
            this.animator = ObjectAnimator.ofFloat(0f, 1f);
            this.animator.setDuration(600L);
            this.animator.setInterpolator(new DecelerateInterpolator(3.0f));

            // The gesture is marked active on construction, before the posted runnable starts the
            // animator.
            beginGesture();

            this.animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    endGesture();
                }

            });
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (geometryState == null) {
                        return;
                    }

                    float value = (float) valueAnimator.getAnimatedValue();

                    // Example with scale 1.2: at progress 0.5 the wanted factor is 1.1, and 1.1 is
                    // applied. At progress 1 the step is 1.2 / 1.1, so the total reaches 1.2.
                    float scaleValue = 1 + (scale - 1) * value;
                    float deltaScale = scaleValue / appliedScale;
                    appliedScale *= deltaScale;

                    geometryState.scale(deltaScale, cropArea.getCenterX(),
                            cropArea.getCenterY());

                    float currentX = referenceX * value;
                    float currentY = referenceY * value;

                    float deltaX = currentX - lastX;
                    float deltaY = currentY - lastY;

                    float realScale = geometryState.getScale();

                    // Each shift step is multiplied by the ratio of the current scale to the final
                    // scale, which is about 1 on the last frame.
                    deltaX *= realScale / baseScale;
                    deltaY *= realScale / baseScale;

                    geometryState.translate(deltaX, deltaY);

                    lastX = currentX;
                    lastY = currentY;

                    applyImageMatrix();
                }

            });
        }

        public void cancel() {
            if (this.animator != null) {
                this.animator.cancel();
            }
        }

        @Override
        public void run() {
            if (animator != null) {
                animator.start();
            }
        }

    }

}
