/*
 * Shows a bitmap under a rectangular or circular crop overlay and drives the crop workflow.
 * setBitmap defers setup to a pre-draw listener that creates the CropController, so methods called
 * before the first draw find it null. While the crop frame is edited, the image is refit at once.
 * 800 ms after an edit ends, a main-thread message runs animateToCropBounds, which animates the
 * frame to its computed rect, zooms the image along and then refits. setControlsEnabled switches
 * the touch targets and tells the delegate whether touch is locked and lines are shown.
 */
package com.vk.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vk.core.util.AnimationUtils;

public class CropImageView extends FrameLayout {

    /**
     * Package-visible fields are written by BitmapPreDrawListener and read by
     * OverlayTouchListener.
     */
    ImageView imageView;

    CropOverlayView overlayView;

    CropController cropController;

    CropTouchListener touchListener;

    private Bitmap bitmap;

    private CropStateListener delegate;

    private final Handler handler;

    /**
     * The only message code used for the delayed fit. Only schedulePendingMessage sends it, after
     * removing any queued one, so at most one fit is pending.
     */
    private final int messageWhat = 0;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Delayed message that animates the image to the current crop bounds
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                animateToCropBounds();
            }

        };

        // The civ_circleCrop attribute picks the circular overlay; without it the rectangle is
        // used.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        boolean isCircle = styledAttributes.getBoolean(R.styleable.CropImageView_civ_circleCrop, false);
        styledAttributes.recycle();

        setupViews(context, isCircle);
    }

    private ValueAnimator createZoomAnimator(final float targetScaleMultiplier,
                                             final float targetX,
                                             final float targetY,
                                             final float xDiff,
                                             final float yDiff) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        // Read when the animator is built, before any frame runs, so desiredScale is the scale the
        // zoom should end at.
        final float initialScale = cropController.getGeometryState().getScale(); // Initial Scale

        // Single-element arrays hold state shared with ZoomUpdateListener across frames: the scale
        // factor applied so far, starting at 1, and the x and y offsets applied so far, starting
        // at 0.
        final float[] currentScale = {1f};
        final float[] xDiffHolder = {0f};
        final float[] yDiffHolder = {0f};

        final float desiredScale = targetScaleMultiplier * initialScale;

        animator.addUpdateListener(new ZoomUpdateListener(this, targetScaleMultiplier, currentScale,
                targetX, targetY, xDiff, yDiff, xDiffHolder, yDiffHolder, desiredScale));
        return animator;
    }

    private void setupViews(Context context, boolean isCircle) {
        imageView = new ImageView(context);
        imageView.setDrawingCacheEnabled(true);

        if (isCircle) {
            overlayView = new CircleCropOverlayView(context);
        } else {
            overlayView = new RectCropOverlayView(context);
        }

        addView(imageView);
        addView(overlayView);
    }

    /**
     * touch and lines only reach the delegate, imageTouch goes to the image touch listener and
     * overlayTouch to the overlay; each target is skipped while null.
     */
    private void setControlsEnabled(boolean touch, boolean imageTouch, boolean overlayTouch, boolean lines) {
        if (delegate != null) {
            delegate.onTouchLocked(!touch);
            delegate.onLinesChanged(lines);
        }

        if (touchListener != null) {
            touchListener.setTouchEnabled(imageTouch);
        }

        if (overlayView != null) {
            overlayView.setTouchEnabled(overlayTouch);
        }
    }

    private void animateToCropBounds() {
        // Input stays locked for the 300 ms animation. Ending or cancelling both lead to an
        // animated refit and re-enable all controls.
        disableInteraction();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);

        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cropController.fitCrop(true);
                enableInteraction();
            }

        };
        animatorSet.addListener(adapter);

        float aspectRatio = overlayView.getCropAspectRatio();

        final RectF rect = overlayView.computeCropRect(aspectRatio);
        final float left = rect.left;
        final float top = rect.top;
        final float right = rect.right;
        final float bottom = rect.bottom;

        // The zoom uses the larger ratio and moves by the change in crop center. Example: a
        // 400-wide crop centered at x 500 with a target rect from 50 to 850 gives scaleX 2 and
        // xDiff 400 + 50 - 500 = -50.
        final float scaleX = (right - left) / overlayView.getCropWidth();
        final float scaleY = (bottom - top) / overlayView.getCropHeight();

        final float xDiff = (right - left) / 2f + left - overlayView.getCenterX();
        final float yDiff = (bottom - top) / 2f + top - overlayView.getCenterY();

        final float targetScale = Math.max(scaleX, scaleY);

        final ValueAnimator xAxisAnimator = ObjectAnimator.ofFloat(overlayView, CropOverlayView.LEFT, left);
        final ValueAnimator yAxisAnimator = ObjectAnimator.ofFloat(overlayView, CropOverlayView.TOP, top);
        final ValueAnimator wAxisAnimator = ObjectAnimator.ofFloat(overlayView, CropOverlayView.RIGHT, right);
        final ValueAnimator hAxisAnimator =  ObjectAnimator.ofFloat(overlayView, CropOverlayView.BOTTOM, bottom);
        // The duration is set on the set, so it applies to all five animators played together.
        final ValueAnimator zoomAnimator = createZoomAnimator(targetScale, overlayView.getCenterX(), overlayView.getCenterY(), xDiff, yDiff);

        animatorSet.playTogether(
                AnimationUtils.prepare(xAxisAnimator),
                AnimationUtils.prepare(yAxisAnimator),
                AnimationUtils.prepare(wAxisAnimator),
                AnimationUtils.prepare(hAxisAnimator),
                AnimationUtils.prepare(zoomAnimator)
        );

        animatorSet.start();
    }

    ////////////////////////////////////////////////////////////////////////

    final boolean hasPendingMessage() {
        return handler.hasMessages(messageWhat);
    }

    final void removePendingMessage() {
        handler.removeMessages(messageWhat);
    }

    final void schedulePendingMessage() {
        // Removing first restarts the 800 ms delay instead of queuing a second fit.
        handler.removeMessages(messageWhat);

        Message message = Message.obtain(handler, messageWhat);
        handler.sendMessageDelayed(message, 800L);
    }

    ////////////////////////////////////////////////////////////////////////

    public Bitmap getCroppedBitmap(int quality) {
        // Needs setBitmap and a completed first draw; before that cropController is null.
        return cropController.cropBitmap(bitmap, quality);
    }

    public void resetCropState() {
        // Drops the pending delayed fit and any running zoom, then fits at once without animation.
        removePendingMessage();

        if (cropController != null) {
            cropController.cancelAnimation();
            cropController.fitCrop(false);
        }
    }

    ////////////////////////////////////////////////////////////////////////

    public void setCropRotation(float rotation) {
        if (cropController != null) {
            cropController.setAngle(rotation);
        }

        // Only an already pending fit is pushed back, so rotating does not start the timer by
        // itself.
        if (this.hasPendingMessage()) {
            schedulePendingMessage();
        }

        notifyDelegateReset();
    }

    public void applyAspectRatio(float newAspectRatio, boolean animated) {
        overlayView.changeAspectRatio(cropController.getGeometryState().getAspectRatio(), newAspectRatio, animated);
    }

    public void setBitmap(Bitmap bitmap, GeometryState state, CropAspectRatio cropAspectRatio, boolean enableInteraction, boolean calculateCropBounds) {
        // A null or recycled bitmap is ignored, and the previous state stays.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        this.bitmap = bitmap;
        // The listener is added before the bitmap is set, so setup runs on the next draw pass.
        // Each call registers a new listener and so builds a new controller.
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new BitmapPreDrawListener(this, state, calculateCropBounds, cropAspectRatio, bitmap, enableInteraction)
        );
        imageView.setImageBitmap(bitmap);
    }

    public CropOverlayView getOverlayView() {
        return overlayView;
    }

    public void resetRotation() {
        if (null != cropController) {
            cropController.cancelAnimation();
            cropController.setOrientation(0);
            overlayView.updateCropArea(cropController.getGeometryState().getAspectRatio());
        }
    }

    public void rotateRight() {
        if (null != cropController) {
            // Each call subtracts 90 from the orientation: 0 becomes -90, then -180.
            int rotation = (int) (cropController.getGeometryState().getOrientation() - 90f);
            cropController.cancelAnimation();
            cropController.setOrientation(rotation);
            // The overlay is resized from the geometry's aspect ratio after the orientation
            // change.
            overlayView.updateCropArea(cropController.getGeometryState().getAspectRatio());
        }

        notifyDelegateReset();
    }

    ////////////////////////////////////////////////////////////////////////

    public void enableInteraction() {
        setControlsEnabled(true, true, true, true);
    }

    public void disableInteraction() {
        setControlsEnabled(false, false, false, false);
    }

    /**
     * Unlocks the delegate but leaves image and overlay touch off and lines hidden.
     */
    public void enableImageControl() {
        setControlsEnabled(true, false, false, false);
    }

    public void showLinesOnly() {
        // Locks the delegate and hides lines there while keeping image touch on;
        // OverlayTouchListener uses this during a move.
        setControlsEnabled(false, true, false, false);
    }

    public void enableOverlayOnly() {
        setControlsEnabled(false, false, true, false);
    }

    ////////////////////////////////////////////////////////////////////////

    public void notifyDelegateReset() {
        if (delegate != null) {
            delegate.onCropReset();
        }
    }

    ////////////////////////////////////////////////////////////////////////

    public float getBitmapHeight() {
        // Returns 0 while no usable bitmap is set, and that size is what the controller would then
        // be built with.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }

        return bitmap.getHeight();
    }

    public float getBitmapWidth() {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }

        return bitmap.getWidth();
    }

    ////////////////////////////////////////////////////////////////////////

    public CropController getCropController() {
        return this.cropController;
    }

    ////////////////////////////////////////////////////////////////////////

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Keeps the image in place relative to the crop area when the layout changes. Example: a
        // crop 400 wide at (40, 100) that becomes 600 wide at (60, 150) scales the image by 1.5
        // about (40, 100), then shifts it by 20 and 50.
        float oldCropWidth = overlayView.getCropWidth();
        float oldLeft = overlayView.getX0();
        float oldTop = overlayView.getY0();

        overlayView.updateCropArea(
                overlayView.getCropAspectRatio()
        );

        float newCropWidth = overlayView.getCropWidth();
        float newLeft = overlayView.getX0();
        float newTop = overlayView.getY0();

        // A zero old width or origin skips that step; for the width this avoids dividing by zero.
        if (oldCropWidth != 0.0f) {
            if (cropController != null) {
                cropController.getGeometryState().scale(newCropWidth / oldCropWidth, oldLeft, oldTop);
            }
        }

        if (oldLeft != 0) {
            if (cropController != null) {
                cropController.getGeometryState().translate(newLeft - oldLeft, 0.0f);
            }
        }

        if (oldTop != 0) {
            if (cropController != null) {
                cropController.getGeometryState().translate(0.0f, newTop - oldTop);
            }
        }

        if (cropController != null) {
            cropController.applyImageMatrix();
        }

        // Ends with a fresh fit without animation and drops any pending delayed fit.
        resetCropState();
    }

    ////////////////////////////////////////////////////////////////////////

    public void setDelegate(CropStateListener delegate) {
        this.delegate = delegate;
    }

    ////////////////////////////////////////////////////////////////////////

    public void setLinesVisible(boolean visible) {
        overlayView.setLinesAndTransparentOverlayVisible(visible);
    }

    ////////////////////////////////////////////////////////////////////////

    public interface CropStateListener {

        void onCropReset();

        void onTouchLocked(boolean locked);

        void onLinesChanged(boolean visible);

    }

}
