package com.dalsaza.lite.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is drawn with rounded corners of a set radius; a negative radius
 * rounds the picture into a circle (or a pill).
 */
public class RoundedImageView2 extends ImageView {
    private float cornerRadius = -1;

    public RoundedImageView2(Context context) {
        super(context);
    }

    public RoundedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    static float getCornerRadius(RoundedImageView2 view, RectF bounds) {
        return view.cornerRadius < 0 ? Math.min(bounds.width(), bounds.height()) / 2 : view.cornerRadius;
    }
}
