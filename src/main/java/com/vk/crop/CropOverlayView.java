/*
 * Draws and edits crop, a rectangle in view pixels that the CropAreaProvider getters report to the
 * rest of the crop code. The frame is empty until updateCropArea or changeAspectRatio fits it into
 * the view less padding. A drag moves the edges that findEdges picks on ACTION_DOWN, and moveEdges
 * rejects any step that leaves the padded area or shrinks the frame below minSize. Subclasses draw
 * the frame's shape in drawCrop, while onDraw chooses the dimming and adds the grid. The listener
 * hears onCropChange on each step of a drag or animation and onCropChangeFinished when it ends, so
 * the image can follow.
 */
package com.vk.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import com.vk.core.util.AnimationUtils;
import com.vk.core.util.Screen;

/**
 * The crop frame over the image: it dims the outside, draws the frame's shape and, while lines
 * show, a rule-of-thirds grid. With touch on, its edges and corners can be dragged; a fixed aspect
 * ratio keeps the frame's shape.
 */
public abstract class CropOverlayView extends View implements CropAreaProvider {

    /** Frame edges for animators: they move the edge and redraw, nothing else. */
    public static final Property<CropOverlayView, Float> LEFT = new EdgeProperty("left", 0);
    public static final Property<CropOverlayView, Float> TOP = new EdgeProperty("top", 1);
    public static final Property<CropOverlayView, Float> RIGHT = new EdgeProperty("right", 2);
    public static final Property<CropOverlayView, Float> BOTTOM = new EdgeProperty("bottom", 3);

    /**
     * Bit flags, so a corner touch holds two edges at once: near the top-left corner the value is
     * EDGE_LEFT | EDGE_TOP, which is 3.
     */
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;

    /**
     * Its edges are written directly by EdgeProperty during animations and by moveEdges during
     * drags.
     */
    protected final RectF crop = new RectF();

    /**
     * Its colour is set in onDraw before every drawCrop call.
     */
    protected final Paint dimPaint = new Paint();

    protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected boolean linesVisible;

    /**
     * The gap kept between the frame and the view's sides, both when fitting the frame and as the
     * limit for drags.
     */
    private final int padding = Screen.dp(16);

    /**
     * How far outside or inside an edge a touch may land and still grab it.
     */
    private final int touchRadius = Screen.dp(24);

    /**
     * The smallest width or height a drag may leave.
     */
    private final int minSize = Screen.dp(48);

    /**
     * 0 leaves the frame free; above 0, moveEdges recomputes one side from the other.
     */
    protected float fixedAspectRatio;

    private boolean touchEnabled;

    /**
     * The EDGE_* bits grabbed at ACTION_DOWN; 0 means the gesture belongs to the image below.
     */
    private int activeEdges;

    /**
     * The last pointer position, so that each move applies only its change since the previous
     * event.
     */
    private float lastX;

    private float lastY;

    /**
     * May be null; every call on it is guarded.
     */
    private RectCropOverlayView.OnCropChangeListener onCropChangeListener;

    /**
     * The frame strokes 1 dp; grid lines are half as wide and translucent so the image shows
     * through them.
     */
    public CropOverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(Screen.dp(1));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0x99ffffff);
        linePaint.setStrokeWidth(Screen.dp(1) / 2f);
    }

    /** Draws the frame's shape over the dimmed image. */
    protected abstract void drawCrop(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set here rather than once because the dimming follows linesVisible, and drawCrop fills
        // with this paint.
        dimPaint.setColor(linesVisible ? 0x66000000 : 0xb2000000);
        drawCrop(canvas);
        if (linesVisible) {
            // i = 1 and 2 place lines at one and two thirds: with crop.left 100 and width 300, x
            // is 200 and then 300.
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3f;
                float y = crop.top + crop.height() * i / 3f;
                canvas.drawLine(x, crop.top, x, crop.bottom, linePaint);
                canvas.drawLine(crop.left, y, crop.right, y, linePaint);
            }
        }
    }

    public void setOnCropChangeListener(RectCropOverlayView.OnCropChangeListener listener) {
        this.onCropChangeListener = listener;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Lines show over a lighter dimming; hidden, the outside is dimmed more. */
    public void setLinesAndTransparentOverlayVisible(boolean visible) {
        // Redraws only on a real change.
        if (linesVisible != visible) {
            linesVisible = visible;
            invalidate();
        }
    }

    /**
     * Example: a 1080×1920 view at density 3 has padding 48, leaving 984×1824; for ratio 1,
     * 984/1824 is below 1, so top grows by (1824 − 984)/2 = 420, giving (48, 468, 1032, 1452). A
     * view no larger than twice the padding gives an empty rectangle at (padding, padding).
     */
    @Override
    public RectF computeCropRect(float aspectRatio) {
        float left = padding;
        float top = padding;
        float width = Math.max(0, getWidth() - 2 * padding);
        float height = Math.max(0, getHeight() - 2 * padding);
        if (aspectRatio > 0f && width > 0 && height > 0) {
            // An area wider than the ratio keeps the full height and is narrowed and centred
            // horizontally; otherwise it keeps the full width and is shortened and centred
            // vertically.
            if (width / height > aspectRatio) {
                left += (width - height * aspectRatio) / 2f;
                width = height * aspectRatio;
            } else {
                top += (height - width / aspectRatio) / 2f;
                height = width / aspectRatio;
            }
        }
        return new RectF(left, top, left + width, top + height);
    }

    /** Sets the frame to the largest one of the given aspect ratio. */
    public void updateCropArea(float aspectRatio) {
        // The values are copied, so the returned rectangle is not kept.
        crop.set(computeCropRect(aspectRatio));
        invalidate();
    }

    /**
     * Holds the frame to newAspectRatio from now on, or frees it when that is 0 or less and goes to
     * the largest frame of currentAspectRatio. Animated, the image follows every step and the usual
     * end of a frame change follows; otherwise the frame just jumps.
     */
    public void changeAspectRatio(float currentAspectRatio, float newAspectRatio, boolean animated) {
        // Set before the animation starts, so a drag during it is already held to the new ratio.
        fixedAspectRatio = newAspectRatio > 0f ? newAspectRatio : 0f;
        // Freeing the ratio still fits the current shape: with newAspectRatio 0 and
        // currentAspectRatio 1.5, the target is the largest 3:2 frame.
        RectF target = computeCropRect(newAspectRatio > 0f ? newAspectRatio : currentAspectRatio);
        if (!animated) {
            crop.set(target);
            invalidate();
            return;
        }
        // The four animators run together for 300 ms, so one update listener on one of them gives
        // a single onCropChange per frame instead of four.
        ValueAnimator left = ObjectAnimator.ofFloat(this, LEFT, target.left);
        left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (onCropChangeListener != null) {
                    onCropChangeListener.onCropChange();
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.playTogether(AnimationUtils.prepare(left),
                AnimationUtils.prepare(ObjectAnimator.ofFloat(this, TOP, target.top)),
                AnimationUtils.prepare(ObjectAnimator.ofFloat(this, RIGHT, target.right)),
                AnimationUtils.prepare(ObjectAnimator.ofFloat(this, BOTTOM, target.bottom)));
        // AnimatorSet also calls onAnimationEnd after a cancel, so the finish is reported then
        // too.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCropChangeListener != null) {
                    onCropChangeListener.onCropChangeFinished();
                }
            }
        });
        set.start();
    }

    /**
     * A touch within reach of the frame's edges drags them; any other touch passes to the image
     * below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing activeEdges keeps a drag cut off here from resuming once touch is turned back
        // on; returning false passes the event on.
        if (!touchEnabled) {
            activeEdges = 0;
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false from ACTION_DOWN means the rest of this gesture is not delivered
                // here, so a touch away from the edges goes to the image.
                activeEdges = findEdges(x, y);
                lastX = x;
                lastY = y;
                return activeEdges != 0;
            case MotionEvent.ACTION_MOVE:
                if (activeEdges == 0) {
                    return false;
                }
                // A rejected step still updates lastX and lastY below, so its movement is dropped
                // rather than applied later as a jump.
                if (moveEdges(x - lastX, y - lastY)) {
                    invalidate();
                    if (onCropChangeListener != null) {
                        onCropChangeListener.onCropChange();
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activeEdges == 0) {
                    return false;
                }
                activeEdges = 0;
                if (onCropChangeListener != null) {
                    onCropChangeListener.onCropChangeFinished();
                }
                return true;
        }
        // Other actions, such as a second finger, are claimed while a drag is under way.
        return activeEdges != 0;
    }

    /**
     * Touches outside the frame grown by touchRadius grab nothing; inside it, only touches near an
     * edge do. Example: a touch 10 px right of crop.left and 5 px below crop.top gives EDGE_LEFT |
     * EDGE_TOP, while one in the middle of a large frame gives 0.
     */
    private int findEdges(float x, float y) {
        if (x < crop.left - touchRadius || x > crop.right + touchRadius
                || y < crop.top - touchRadius || y > crop.bottom + touchRadius) {
            return 0;
        }
        int edges = 0;
        // Left is tested before right, so on a frame narrower than twice touchRadius a touch near
        // both sides grabs the left one.
        if (Math.abs(x - crop.left) <= touchRadius) {
            edges |= EDGE_LEFT;
        } else if (Math.abs(x - crop.right) <= touchRadius) {
            edges |= EDGE_RIGHT;
        }
        if (Math.abs(y - crop.top) <= touchRadius) {
            edges |= EDGE_TOP;
        } else if (Math.abs(y - crop.bottom) <= touchRadius) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }

    /** False when the move would leave the area or make the frame too small; the frame then stays. */
    private boolean moveEdges(float dx, float dy) {
        // Works on a copy, so a rejected step leaves crop unchanged.
        RectF next = new RectF(crop);
        if ((activeEdges & EDGE_LEFT) != 0) next.left += dx;
        if ((activeEdges & EDGE_RIGHT) != 0) next.right += dx;
        if ((activeEdges & EDGE_TOP) != 0) next.top += dy;
        if ((activeEdges & EDGE_BOTTOM) != 0) next.bottom += dy;

        // With a fixed ratio, the grabbed edge sets one side and the other side follows: dragging
        // the right edge of a 300×300 square frame by 30 gives width 330, and the bottom moves to
        // top + 330.
        if (fixedAspectRatio > 0f) {
            if ((activeEdges & (EDGE_LEFT | EDGE_RIGHT)) != 0) {
                float height = next.width() / fixedAspectRatio;
                // A grabbed top edge moves the top and keeps the bottom in place; otherwise the
                // bottom moves.
                if ((activeEdges & EDGE_TOP) != 0) {
                    next.top = next.bottom - height;
                } else {
                    next.bottom = next.top + height;
                }
            } else {
                // Only a top or bottom edge is grabbed here, so the width follows the new height,
                // and the right side moves.
                float width = next.height() * fixedAspectRatio;
                next.right = next.left + width;
            }
        }

        // The check is all or nothing: a step that would cross the padding is dropped whole rather
        // than clamped, so a fast drag can stop short of the border.
        if (next.left < padding || next.top < padding || next.right > getWidth() - padding
                || next.bottom > getHeight() - padding || next.width() < minSize || next.height() < minSize) {
            return false;
        }
        crop.set(next);
        return true;
    }

    @Override
    public float getX0() {
        return crop.left;
    }

    @Override
    public float getY0() {
        return crop.top;
    }

    @Override
    public float getX1() {
        return crop.right;
    }

    @Override
    public float getY1() {
        return crop.bottom;
    }

    @Override
    public float getCenterX() {
        return crop.centerX();
    }

    @Override
    public float getCenterY() {
        return crop.centerY();
    }

    @Override
    public float getCropWidth() {
        return crop.width();
    }

    @Override
    public float getCropHeight() {
        return crop.height();
    }

    @Override
    public float getCropAspectRatio() {
        // An empty frame, as before the first fit, reports 0 rather than dividing by zero.
        return crop.height() > 0f ? crop.width() / crop.height() : 0f;
    }

    /**
     * Indices 0 to 3 match LEFT, TOP, RIGHT and BOTTOM; the default branch serves 3.
     */
    private static final class EdgeProperty extends Property<CropOverlayView, Float> {

        private final int edge;

        EdgeProperty(String name, int edge) {
            super(Float.class, name);
            this.edge = edge;
        }

        /**
         * Reads the live edge, so ObjectAnimator.ofFloat given only an end value starts from where
         * the edge is now.
         */
        @Override
        public Float get(CropOverlayView view) {
            switch (edge) {
                case 0: return view.crop.left;
                case 1: return view.crop.top;
                case 2: return view.crop.right;
                default: return view.crop.bottom;
            }
        }

        @Override
        public void set(CropOverlayView view, Float value) {
            switch (edge) {
                case 0: view.crop.left = value; break;
                case 1: view.crop.top = value; break;
                case 2: view.crop.right = value; break;
                default: view.crop.bottom = value; break;
            }
            view.invalidate();
        }

    }

}
