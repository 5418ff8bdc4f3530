/*
 * Holds the corner radius. setCornerRadius stores it and invalidates, so the next draw uses it,
 * and getCornerRadius resolves it against the picture's bounds.
 */
package com.dalsaza.lite.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is drawn with rounded corners of a set radius; a negative radius
 * rounds the picture into a circle (or a pill).
 */
public class RoundedImageView extends ImageView {
    private float cornerRadius = -1;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    static float getCornerRadius(RoundedImageView view, RectF bounds) {
        // A negative radius means half the shorter side: bounds of 100 by 60 give 30. A radius of
        // zero keeps square corners.
        return view.cornerRadius < 0 ? Math.min(bounds.width(), bounds.height()) / 2 : view.cornerRadius;
    }
}
