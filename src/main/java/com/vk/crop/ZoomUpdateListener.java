/*
 * Applies one frame of the zoom that animateToCropBounds runs, scaling the image about a fixed
 * point and shifting it by part of a total offset. Progress is kept in single-element arrays
 * shared with createZoomAnimator, and each frame applies only the change since the previous frame.
 */
package com.vk.crop;

import android.animation.ValueAnimator;

class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CropImageView owner;

    final float startScale;

    final float[] scaleHolder;

    final float centerX;

    final float centerY;

    final float deltaX;

    final float deltaY;

    final float[] lastXHolder;

    final float[] lastYHolder;

    /**
     * The scale the zoom should end at, used to size each shift step.
     */
    final float pixelScale;

    ZoomUpdateListener(CropImageView owner, float startScale, float[] scaleHolder,
                       float centerX, float centerY, float deltaX, float deltaY,
                       float[] lastXHolder, float[] lastYHolder, float pixelScale) {
        this.owner = owner;
        this.startScale = startScale;
        this.scaleHolder = scaleHolder;
        this.centerX = centerX;
        this.centerY = centerY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.lastXHolder = lastXHolder;
        this.lastYHolder = lastYHolder;
        this.pixelScale = pixelScale;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        float currentX;
        float currentY;
        float currentScale; // Current scale value
        float deltaScale; // Difference between current and prev scale

        float value = (Float) animator.getAnimatedValue();

        currentScale = 1 + (startScale - 1) * (value); // Calculate scale regarding to animation progress
        // Dividing by the factor already applied leaves only this frame's step. Example: a target
        // of 2 at progress 0.5 wants 1.5 in total; if 1.2 was applied, this step is 1.25.
        deltaScale = currentScale / scaleHolder[0];
        scaleHolder[0] *= deltaScale;

        owner.cropController.getGeometryState().scale(deltaScale,
                centerX, centerY);

        currentX = deltaX * value;
        currentY = deltaY * value;

        float xDiff = currentX - lastXHolder[0];
        float yDiff = currentY - lastYHolder[0];

        float realScale = owner.cropController.getGeometryState().getScale(); //Calculate real scale that has been applied to entire drawing matrix

        // Each step is multiplied by the ratio of the current scale to the end scale, which is
        // about 1 on the last frame.
        xDiff *= realScale / pixelScale;
        yDiff *= realScale / pixelScale;

        owner.cropController.getGeometryState().translate(xDiff, yDiff);

        lastXHolder[0] = currentX;
        lastYHolder[0] = currentY;

        owner.cropController.applyImageMatrix(); // Apply matrix to ImageView
    }

}
