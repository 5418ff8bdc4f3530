/*
 * A checkbox whose text can hold clickable links, handled by a ClickableLinksDelegate that it
 * hosts. The drawing, layout and touch hooks each run the base class and pass work to the
 * delegate. The delegate draws over the finished checkbox, receives the padding offsets after each
 * layout, and gets the first look at every touch event.
 */
package com.dalsaza.lite.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LinkedCheckBox extends AppCompatCheckBox implements ClickableLinksDelegate.ClickableLinksHost {
    private ClickableLinksDelegate linksDelegate = new ClickableLinksDelegate(this);

    public LinkedCheckBox(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
    }

    public LinkedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(false);
    }

    public LinkedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(false);
    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linksDelegate.draw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The offsets are read after super.onLayout, so they match the finished layout.
        linksDelegate.setPaddingOffsets(getLeftPaddingOffset(), getRightPaddingOffset());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the delegate consumes never reaches the checkbox's own handling, so tapping a
        // link does not toggle the check.
        return linksDelegate.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setCanShowMessageOptions(boolean canShowMessageOptions) {
        linksDelegate.setCanShowMessageOptions(canShowMessageOptions);
    }

    public void setOnLinkClickListener(OnClickListener onLinkClickListener) {
        this.linksDelegate.setOnLinkClickListener(onLinkClickListener);
    }
}
