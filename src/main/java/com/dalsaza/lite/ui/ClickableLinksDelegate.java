package com.dalsaza.lite.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Finds, highlights and clicks the links (ClickableSpans) of a text view's text for that view: a
 * touch that starts on a link belongs to the link and clicks it when it ends there.
 */
public class ClickableLinksDelegate {
    /** A text view that hands its drawing and touches to a delegate. */
    public interface ClickableLinksHost {
        View getView();
    }

    private final ClickableLinksHost host;
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path highlightPath = new Path();
    private ClickableSpan pressedLink;
    private int leftPaddingOffset;
    private int rightPaddingOffset;
    private boolean canShowMessageOptions;
    private View.OnClickListener onLinkClickListener;

    /** A long press on a link gives up the link and opens the host's long-click options. */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            release();
            host.getView().performLongClick();
        }
    };

    public ClickableLinksDelegate(ClickableLinksHost host) {
        this.host = host;
    }

    /** Draws the pressed link's highlight; call after the host has drawn its text. */
    public void draw(Canvas canvas) {
        if (pressedLink == null) {
            return;
        }
        TextView view = (TextView) host.getView();
        highlightPaint.setColor(view.getHighlightColor());
        canvas.save();
        canvas.translate(textLeft(view), view.getTotalPaddingTop());
        canvas.drawPath(highlightPath, highlightPaint);
        canvas.restore();
    }

    /**
     * The host's padding offsets (TextView.getLeftPaddingOffset and getRightPaddingOffset): how far
     * the text's edges lie inside the padding, such as past a check box's button.
     */
    public void setPaddingOffsets(int left, int right) {
        leftPaddingOffset = left;
        rightPaddingOffset = right;
    }

    /** With options allowed, a long press on a link opens the host's long-click options instead of the link. */
    public void setCanShowMessageOptions(boolean canShowMessageOptions) {
        this.canShowMessageOptions = canShowMessageOptions;
    }

    /** Told of every link click, after the link itself. */
    public void setOnLinkClickListener(View.OnClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    /** @return whether the touch belongs to a link, so that the host must not handle it */
    public boolean onTouchEvent(MotionEvent event) {
        View view = host.getView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedLink = findLink(event.getX(), event.getY());
                if (pressedLink == null) {
                    return false;
                }
                Spanned text = (Spanned) ((TextView) view).getText();
                ((TextView) view).getLayout().getSelectionPath(text.getSpanStart(pressedLink), text.getSpanEnd(pressedLink), highlightPath);
                if (canShowMessageOptions) {
                    view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                view.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedLink != null && findLink(event.getX(), event.getY()) != pressedLink) {
                    release();
                }
                return pressedLink != null;
            case MotionEvent.ACTION_UP:
                ClickableSpan link = pressedLink;
                if (link == null) {
                    return false;
                }
                release();
                link.onClick(view);
                if (onLinkClickListener != null) {
                    onLinkClickListener.onClick(view);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean pressed = pressedLink != null;
                release();
                return pressed;
            default:
                return pressedLink != null;
        }
    }

    private void release() {
        View view = host.getView();
        view.removeCallbacks(longPress);
        pressedLink = null;
        view.invalidate();
    }

    /** The x where the text's layout starts. */
    private int textLeft(TextView view) {
        return view.getPaddingLeft() + leftPaddingOffset;
    }

    /** The link of the host's text under the point, if any. */
    private ClickableSpan findLink(float x, float y) {
        TextView view = (TextView) host.getView();
        Layout layout = view.getLayout();
        if (layout == null || !(view.getText() instanceof Spanned)
                || x < textLeft(view) || x > view.getWidth() - view.getPaddingRight() + rightPaddingOffset) {
            return null;
        }
        float layoutX = x - textLeft(view) + view.getScrollX();
        int layoutY = (int) y - view.getTotalPaddingTop() + view.getScrollY();
        int line = layout.getLineForVertical(layoutY);
        if (layoutY < 0 || layoutY > layout.getHeight() || layoutX < layout.getLineLeft(line) || layoutX > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, layoutX);
        ClickableSpan[] links = ((Spanned) view.getText()).getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
