/*
 * Draws a bitmap clipped to a rounded rectangle by filling the drawable's bounds with a paint
 * whose shader is the bitmap. The corner radius comes from RoundedImageView.getCornerRadius when
 * an image view is given, and is half the intrinsic size otherwise. Bounds are copied in
 * onBoundsChange, so nothing is drawn until bounds are set.
 */
package com.dalsaza.lite.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    protected final RectF bounds;
    protected RoundedImageView imageView;
    protected final Paint paint;
    protected int width;
    protected int height;

    public RoundedBitmapDrawable(Bitmap bitmap, RoundedImageView imageView) {
        this.imageView = imageView;
        this.bounds = new RectF();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // No shader matrix is set, so the bitmap maps from the canvas origin at its own size, and
        // areas past its edges repeat the edge pixels.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint.setShader(shader);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public void draw(Canvas canvas) {
        float radius;
        if (this.imageView == null) {
            // Example: a 200 by 120 bitmap has intrinsic size 120, so the radius is 60. The
            // division is integer before the float cast, so an odd size such as 121 also gives 60.
            radius = ((float) (getIntrinsicHeight() / 2));
        } else {
            radius = RoundedImageView.getCornerRadius(this.imageView, this.bounds);
        }
        canvas.drawRoundRect(this.bounds, radius, radius, this.paint);
    }

    /**
     * Both dimensions report the bitmap's shorter side, so the intrinsic shape is square.
     */
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    public int getIntrinsicWidth() {
        return Math.min(this.width, this.height);
    }

    public int getOpacity() {
        return -3;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
    }

    public void setAlpha(int alpha) {
        // The drawable redraws only when the alpha actually changes.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    public void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
