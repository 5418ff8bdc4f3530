/*
 * Forces a 1:1 frame wherever its shape could change: the constructor holds drags to a square, and
 * computeCropRect and changeAspectRatio ignore the ratio they are given. drawCrop builds an
 * even-odd path from the view's rectangle and the crop oval, so only the area outside the circle
 * is dimmed, then strokes the circle. The Path is reused across draws.
 */
package com.vk.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A round frame: the crop is always square and the circle inside it stays clear.
 */
public class CircleCropOverlayView extends CropOverlayView {

    private final Path path = new Path();

    public CircleCropOverlayView(Context context) {
        super(context);
        fixedAspectRatio = 1f;
    }

    @Override
    public RectF computeCropRect(float aspectRatio) {
        return super.computeCropRect(1f);
    }

    @Override
    public void changeAspectRatio(float currentAspectRatio, float newAspectRatio, boolean animated) {
        super.changeAspectRatio(1f, 1f, animated);
    }

    @Override
    protected void drawCrop(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(crop, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);
        canvas.drawOval(crop, framePaint);
    }

}
