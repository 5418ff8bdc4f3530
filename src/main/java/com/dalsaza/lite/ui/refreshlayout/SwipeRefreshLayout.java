/*
 * Holds one content child and its own circle child. Touches go to the content while it can still
 * scroll toward the pull's edge. After that, onInterceptTouchEvent claims the gesture past the
 * touch slop, onTouchEvent drags the circle through moveSpinner, and finishSpinner handles the
 * release. The circle is moved by offsets, which setTargetOffsetTopAndBottom mirrors in
 * currentTargetOffsetTop and onLayout reuses. The two animation classes read the state through the
 * static accessors and interpolate from the from field.
 */
package com.dalsaza.lite.ui.refreshlayout;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.vk.core.util.Screen;

/**
 * Pull-to-refresh around one child. Pulling the child past its edge brings in a circle with a
 * spinner; let go beyond the spinner's final offset, it refreshes and tells the listener,
 * otherwise it goes back. Pulls down from the top, or up from the bottom ({@link #setFromBottom}).
 */
public class SwipeRefreshLayout extends ViewGroup {
    /**
     * The circle moves half as far as the finger: 100px past the slop moves it 50.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATE_DURATION = 200;

    /**
     * The circle is a child of this layout too, so ensureTarget has to skip it when looking for
     * the content.
     */
    private final ImageView circleView;
    private final CircularProgressDrawable progress;
    private final int circleDiameter = Screen.dp(40);
    private final int touchSlop;
    /**
     * The first child that is not the circle, found lazily and then kept.
     */
    private View target;
    private android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Read when a move ends; true only for a refresh that came from finishSpinner.
     */
    private boolean notify;
    private boolean fromBottom;
    private boolean usingCustomStart;
    /**
     * The circle's top at rest, recomputed on each measure unless a custom start is set.
     */
    private int originalOffsetTop;
    /**
     * Where the circle was last moved; onLayout places it there, so a relayout does not make it
     * jump.
     */
    private int currentTargetOffsetTop;
    private float spinnerFinalOffset = Screen.dp(64);
    private float initialDownY;
    /**
     * The origin of the pull, one slop past the down point, so the circle starts from 0 when the
     * drag begins.
     */
    private float initialMotionY;
    private boolean beingDragged;
    /** The circle's top when an animation starts. */
    int from;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFFFAFAFA);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        circleView = new ImageView(context);
        circleView.setBackground(circle);
        circleView.setImageDrawable(progress);
        ViewCompat.setElevation(circleView, Screen.dp(4));
        addView(circleView);
    }

    public void setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the spinner at its place (without telling the listener) or takes it back. */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    public boolean isFromBottom() {
        return fromBottom;
    }

    /** Pull up at the bottom instead of down at the top. */
    public void setFromBottom(boolean fromBottom) {
        this.fromBottom = fromBottom;
        requestLayout();
    }

    /** The circle's top at rest and while refreshing, instead of the defaults off the edge. */
    public void setProgressViewOffset(int start, int end) {
        usingCustomStart = true;
        // Both are set, so the circle also starts from the new rest top.
        originalOffsetTop = currentTargetOffsetTop = start;
        spinnerFinalOffset = end;
        requestLayout();
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        // A call with the state already held does nothing, so no move restarts.
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            this.notify = notify;
            animateFromCurrent(refreshing ? new SwipeRefreshLayout$ToRefreshAnimation(this) : new SwipeRefreshLayout$ToStartAnimation(this));
        }
    }

    private void animateFromCurrent(Animation animation) {
        // Captured here so each move starts wherever the circle is, even midway through another
        // move.
        from = currentTargetOffsetTop;
        animation.setDuration(ANIMATE_DURATION);
        animation.setInterpolator(new DecelerateInterpolator(2f));
        animation.setAnimationListener(new SpinnerListener());
        // Clearing first stops a running move, so two animations don't both offset the circle.
        circleView.clearAnimation();
        circleView.startAnimation(animation);
    }

    /** At the end of a move: a refreshing spinner turns and the listener hears of a pull. */
    private class SpinnerListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (refreshing) {
                // The arrow goes off once the circle is in place; moveSpinner turns it on again
                // for the next pull.
                progress.setArrowEnabled(false);
                progress.start();
                if (notify && listener != null) {
                    listener.onRefresh();
                }
            } else {
                progress.stop();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void ensureTarget() {
        // The loop stops once target is set. With the circle as the only child, target stays null
        // and no content is measured or laid out.
        for (int i = 0; target == null && i < getChildCount(); i++) {
            if (getChildAt(i) != circleView) {
                target = getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        circleView.measure(MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY));
        if (!usingCustomStart) {
            // At rest the circle waits just off the edge it comes from.
            int start = fromBottom ? getMeasuredHeight() : -circleDiameter;
            // Only a circle still at the old rest top is moved: after setFromBottom with a height
            // of 800, it rests at 800, just below the bottom.
            if (currentTargetOffsetTop == originalOffsetTop) {
                currentTargetOffsetTop = start;
            }
            originalOffsetTop = start;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
        }
        // Centred: a width of 400 and a diameter of 110 give a left of 145.
        int left = (getMeasuredWidth() - circleDiameter) / 2;
        circleView.layout(left, currentTargetOffsetTop, left + circleDiameter, currentTargetOffsetTop + circleDiameter);
    }

    private boolean canChildScroll() {
        ensureTarget();
        // Direction -1 asks whether the content can scroll up, for a pull from the top; 1 asks
        // about scrolling down, for a pull from the bottom.
        return target != null && target.canScrollVertically(fromBottom ? 1 : -1);
    }

    /** How far y is from y0 in the pull's direction. */
    private float pulled(float y, float y0) {
        // From the top, a y of 300 and a y0 of 200 give 100; from the bottom, the same values give
        // -100.
        return fromBottom ? y0 - y : y - y0;
    }

    private void startDragging(float y) {
        if (!beingDragged && pulled(y, initialDownY) > touchSlop) {
            // A down at 200 with a slop of 16, pulling from the top, gives an origin of 216, so
            // the first counted pull is just above 0.
            initialMotionY = initialDownY + (fromBottom ? -touchSlop : touchSlop);
            beingDragged = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or while the content can still scroll, the gesture stays with the
        // content.
        if (!isEnabled() || refreshing || canChildScroll()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScroll()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                if (beingDragged) {
                    // Clamped at 0, so pushing back past the origin leaves the circle at rest.
                    moveSpinner(Math.max(0f, pulled(ev.getY(), initialMotionY) * DRAG_RATE));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    beingDragged = false;
                    finishSpinner(pulled(ev.getY(), initialMotionY) * DRAG_RATE);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                return false;
        }
        // ACTION_DOWN lands here too; returning true keeps the moves coming when no child took the
        // down.
        return true;
    }

    /** The circle follows the pull (up to twice the final offset) and the arrow grows with it. */
    private void moveSpinner(float overscroll) {
        // A final offset of 64 and an overscroll of 32 give a percent of 0.5: the arc trims to 0.4
        // and the arrow is at half size. An overscroll of 200 moves the circle 128.
        float percent = Math.min(1f, overscroll / spinnerFinalOffset);
        progress.setArrowEnabled(true);
        progress.setStartEndTrim(0f, 0.8f * percent);
        progress.setArrowScale(percent);
        int move = (int) Math.min(overscroll, 2 * spinnerFinalOffset);
        int targetTop = fromBottom ? originalOffsetTop - move : originalOffsetTop + move;
        // The circle is moved by a difference rather than placed, so the current top is taken off.
        setTargetOffsetTopAndBottom(this, targetTop - currentTargetOffsetTop, true);
    }

    private void finishSpinner(float overscroll) {
        // A release exactly at the final offset still goes back; only a longer pull refreshes and
        // notifies.
        if (overscroll > spinnerFinalOffset) {
            setRefreshing(true, true);
        } else {
            animateFromCurrent(new SwipeRefreshLayout$ToStartAnimation(this));
        }
    }

    /** Moves the circle from {@link #from} toward its rest place. */
    static void moveToStart(SwipeRefreshLayout layout, float interpolatedTime) {
        // Moving from 100 to a rest top of -40 at time 0.5 gives 30.
        int targetTop = layout.from + (int) ((layout.originalOffsetTop - layout.from) * interpolatedTime);
        setTargetOffsetTopAndBottom(layout, targetTop - layout.circleView.getTop(), false);
    }

    static void setTargetOffsetTopAndBottom(SwipeRefreshLayout layout, int offset, boolean requiresUpdate) {
        // Brought to the front so the circle draws over the content.
        layout.circleView.bringToFront();
        ViewCompat.offsetTopAndBottom(layout.circleView, offset);
        // Read back from the view, so the field matches the circle's real top.
        layout.currentTargetOffsetTop = layout.circleView.getTop();
        if (requiresUpdate) {
            layout.invalidate();
        }
    }

    static boolean isUsingCustomStart(SwipeRefreshLayout layout) {
        return layout.usingCustomStart;
    }

    static float getSpinnerFinalOffset(SwipeRefreshLayout layout) {
        return layout.spinnerFinalOffset;
    }

    static int getOriginalOffsetTop(SwipeRefreshLayout layout) {
        return layout.originalOffsetTop;
    }

    static ImageView getCircleView(SwipeRefreshLayout layout) {
        return layout.circleView;
    }

    static CircularProgressDrawable getProgress(SwipeRefreshLayout layout) {
        return layout.progress;
    }
}
