/*
 * Performs the one-time crop setup for a newly set bitmap on the image view's first pre-draw pass,
 * once the views have their size. It builds the CropController and its touch listener, and wires
 * the overlay's crop-change callbacks to the view's delayed-fit timer. It then copies the given
 * geometry into the controller and either fits the image into the crop area or scales and centers
 * it by the crop width. Last, it applies the matrix and the requested interaction mode.
 */
package com.vk.crop;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.vk.core.util.BitmapUtils;

class BitmapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final GeometryState state;
    final boolean fitToCrop;
    final CropAspectRatio ratio;
    final Bitmap bitmap;
    final boolean interactive;
    final CropImageView view;

    BitmapPreDrawListener(CropImageView view, GeometryState state, boolean fitToCrop, CropAspectRatio ratio,
                          Bitmap bitmap, boolean interactive) {
        this.view = view;
        this.state = state;
        this.fitToCrop = fitToCrop;
        this.ratio = ratio;
        this.bitmap = bitmap;
        this.interactive = interactive;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this setup run once per listener; a later setBitmap call
        // registers a new listener.
        view.imageView.getViewTreeObserver().removeOnPreDrawListener(this);

        view.cropController = new CropController(view.imageView, view.overlayView,
                view.getBitmapWidth(),
                view.getBitmapHeight());
        view.touchListener = new OverlayTouchListener(this, view.getContext(),
                view.cropController);
        view.imageView.setOnTouchListener(view.touchListener);

        // While the crop frame is dragged, the delayed fit is cancelled and the image is refit
        // without animation. When the drag ends, the full controls come back and the 800 ms timer
        // starts again.
        view.overlayView.setOnCropChangeListener(new RectCropOverlayView.OnCropChangeListener() {

            @Override
            public void onCropChange() {
                view.removePendingMessage();

                if (view.cropController != null) {
                    view.cropController.fitCrop(false);
                }

                view.enableOverlayOnly();
                view.notifyDelegateReset();
            }

            @Override
            public void onCropChangeFinished() {
                view.enableInteraction();
                view.schedulePendingMessage();
            }

        });

        view.cropController.getGeometryState().set(state);

        if (fitToCrop) {
            // The overlay is resized before the ratio is applied, and fitToCrop reads the
            // overlay's width and origin only after both, so it fits against the final crop area.
            // A null ratio or NONE keeps the geometry's own ratio.
            view.overlayView.updateCropArea(view.cropController.getGeometryState().getAspectRatio());

            if (ratio != null && ratio != CropAspectRatio.NONE) {
                view.applyAspectRatio(ratio.value, false);
            }

            CropUtils.fitToCrop(view.cropController.getGeometryState(),
                    view.overlayView.getCropWidth(),
                    view.overlayView.getX0(),
                    view.overlayView.getY0());
        } else {
            // preferredWidth equals the crop width, and preferredHeight the image height at that width.
            // For example, crop width 600 and aspect 1.5 give 400, so the image is centered by
            // centerX - 300 and centerY - 200.
            float preferredZoom = view.overlayView.getCropWidth() / CropConsts.BASE_SIZE;
            float preferredWidth = CropConsts.BASE_SIZE * preferredZoom;
            float preferredHeight = preferredWidth / BitmapUtils.getAspectRatio(bitmap);

            float xDiff = view.overlayView.getCenterX() - preferredWidth / 2f;
            float yDiff = view.overlayView.getCenterY() - preferredHeight / 2f;

            // Scaling pivots at (0, 0), so the translation that follows is the only step that
            // moves the image toward the centered spot.
            view.cropController.getGeometryState().scale(preferredZoom, 0.0f, 0.0f);
            view.cropController.getGeometryState().translate(xDiff, yDiff);
        }

        view.cropController.applyImageMatrix();

        if (interactive) {
            view.enableInteraction();
        } else {
            view.disableInteraction();
        }

        // Returning false cancels this drawing pass, so the next frame is drawn with the new
        // matrix already set.
        return false;
    }

}
