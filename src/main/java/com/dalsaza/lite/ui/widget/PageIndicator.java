/*
 * Draws one circle per pager page and fades their brightness. setViewPager makes a DotState for
 * each page and listens for page changes. select drives every dot's value toward 255 for the
 * chosen page and 0 for the rest, and each change invalidates this view so onDraw repaints. The
 * selected page is saved with the view state and restored without animation.
 */
package com.dalsaza.lite.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.vk.core.util.Screen;

/**
 * A row of dots, one for each page of a ViewPager; the dot of the current page is lit and the
 * light fades over to the next page's dot.
 */
public class PageIndicator extends View {
    /** Lets an animator run a dot's value. */
    static final Property<PageIndicator$Dots$DotState, Integer> DOT_VALUE = new PageIndicator$DotValue(Integer.class, "value");
    private static final int ANIMATE_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize = Screen.dp(6);
    private final int dotSpacing = Screen.dp(8);
    PageIndicator$Dots$DotState[] dots = new PageIndicator$Dots$DotState[0];
    int selected;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One dot for each page of the pager; the lit dot follows its current page. */
    public void setViewPager(ViewPager pager) {
        dots = new PageIndicator$Dots$DotState[pager.getAdapter().getCount()];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new PageIndicator$Dots$DotState(this);
        }
        // The first page is set at once; only later changes from the listener animate.
        select(pager.getCurrentItem(), false);
        pager.addOnPageChangeListener(new PageListener());
        requestLayout();
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            select(position, true);
        }
    }

    /**
     * A page outside the dots lights none. When animating, dots already at their target are
     * skipped, so usually just the old and new dots animate, over 200 ms each.
     */
    private void select(int page, boolean animate) {
        selected = page;
        for (int i = 0; i < dots.length; i++) {
            int value = i == page ? 255 : 0;
            if (!animate) {
                dots[i].setValue(value);
            } else if (dots[i].value != value) {
                ObjectAnimator.ofInt(dots[i], DOT_VALUE, value).setDuration(ANIMATE_DURATION).start();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots the content is 3 dot sizes plus 2 spacings. With none it is minus one
        // spacing plus padding, which the clamp at 0 keeps from going negative.
        int width = dots.length * (dotSize + dotSpacing) - dotSpacing + getPaddingLeft() + getPaddingRight();
        int height = dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotSize / 2f;
        // The row is centred in the full width, ignoring horizontal padding, and x starts at the
        // first dot's centre.
        float x = (getWidth() - (dots.length * (dotSize + dotSpacing) - dotSpacing)) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (PageIndicator$Dots$DotState dot : dots) {
            // Black, from a quarter opaque (dim) to opaque (lit).
            paint.setColor((0x40 + dot.value * 0xBF / 255) << 24);
            canvas.drawCircle(x, y, radius, paint);
            x += dotSize + dotSpacing;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        PageIndicator$SavedState state = new PageIndicator$SavedState(super.onSaveInstanceState());
        state.selected = selected;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast needs the state that onSaveInstanceState returned. Before a pager is set,
        // select only stores the page, and setViewPager then replaces it with the pager's current
        // item.
        PageIndicator$SavedState saved = (PageIndicator$SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        select(saved.selected, false);
    }
}
