/*
 * Derives one side of the frame from the other before the normal FrameLayout measure, by replacing
 * that side's spec with an exact size.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose height is its width times the ratio (orientation 0), or whose width is its height times it (1). */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;
    private int orientation;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With ratio 0.5 and orientation 0, a width of 400 gives a height of exactly 200. A ratio
        // of 0 or below measures as a plain frame, and any orientation other than 0 takes the
        // width-from-height branch.
        if (ratio > 0 && orientation == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * ratio), MeasureSpec.EXACTLY);
        } else if (ratio > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
