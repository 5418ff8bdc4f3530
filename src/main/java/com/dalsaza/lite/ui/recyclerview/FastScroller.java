/*
 * Maps a touch's height on this view to a fraction. It scrolls the attached list to the row at
 * that fraction of its count and redraws the handle at the same fraction. The fraction field is
 * the only state that touch handling and drawing share. attach has to run before any touch, since
 * onTouchEvent uses both the list and the bubble.
 */
package com.dalsaza.lite.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vk.core.util.Screen;

/**
 * A handle along a list's edge: dragging it scrolls the list to the same share of its rows, and the
 * bubble shows the section of that row (when the adapter is a SectionIndexer) while dragging.
 */
public class FastScroller extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int handleHeight = Screen.dp(48);
    private RecyclerView list;
    private TextView bubble;
    private float fraction;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF99A2AD);
    }

    public void attach(RecyclerView list, TextView bubble) {
        this.list = list;
        this.bubble = bubble;
        bubble.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The handle travels over the height less its own length: a height of 500, a handle of 144
        // and a fraction of 0.5 give a top of 178.
        float top = fraction * (getHeight() - handleHeight);
        canvas.drawRoundRect(0, top, getWidth(), top + handleHeight, getWidth() / 2f, getWidth() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(GONE);
            return true;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // With 200 rows, a touch at 40% gives row 80; at the very bottom, 200 is capped to 199.
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        list.scrollToPosition(position);
        if (adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            // Without a SectionIndexer the bubble stays hidden.
            bubble.setText(String.valueOf(indexer.getSections()[indexer.getSectionForPosition(position)]));
            bubble.setVisibility(VISIBLE);
        }
        invalidate();
        return true;
    }
}
