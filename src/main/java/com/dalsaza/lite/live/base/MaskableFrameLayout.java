/*
 * Children are drawn into an offscreen layer, then the mask is drawn into a second layer whose
 * paint carries the chosen transfer mode. Restoring the second layer blends the mask into the
 * children only, and restoring the first puts the result on screen. Without a mask it draws like a
 * plain FrameLayout. The mode index starts at 5 and can be changed later with setPorterMode.
 */
package com.dalsaza.lite.live.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws its children through a mask drawable, blended by a Porter-Duff mode given by
 * number (MODES: 5 keeps the children where the mask is opaque).
 */
public class MaskableFrameLayout extends FrameLayout {
    /**
     * Indices run from 0 to 17. setPorterMode reads this array directly, so any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    static final PorterDuff.Mode[] MODES = {PorterDuff.Mode.ADD, PorterDuff.Mode.CLEAR, PorterDuff.Mode.DARKEN, PorterDuff.Mode.DST,
            PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.DST_IN, PorterDuff.Mode.DST_OUT, PorterDuff.Mode.DST_OVER, PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.SCREEN, PorterDuff.Mode.SRC, PorterDuff.Mode.SRC_ATOP,
            PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_OUT, PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.XOR};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPorterMode(5);
    }

    public void setPorterMode(int mode) {
        paint.setXfermode(new PorterDuffXfermode(MODES[mode]));
        invalidate();
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // This layer isolates the children, so the mask blends with them and not with whatever
        // lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        int maskLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(maskLayer);
        canvas.restoreToCount(layer);
    }
}
