/*
 * Lays out only the visible square cells of a grid along either axis. onLayout asks layoutFrom to
 * keep position 0 at the padding minus the current scroll, which leaves the scroll as it is. The
 * horizontal touch handler instead asks for its anchor position at the dragged offset. layoutFrom
 * turns either request into a clamped scroll, scraps all children, and adds adapter views from the
 * first visible line until the viewport is full.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid of square cells, numColumns of them across the scroll direction: a row of a vertical grid,
 * a column of a horizontal one.
 */
public class TwoWayGridView extends TwoWayAbsListView {
    int numColumns = 1;
    /** How far the content is scrolled along the scroll direction, in pixels. */
    int scroll;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // An offset of start minus scroll for position 0 makes wanted equal scroll, so a plain
        // layout only re-clamps it, for instance after the item count shrinks.
        layoutFrom(0, (scrollVertically ? getPaddingTop() : getPaddingLeft()) - scroll);
        dataChanged = false;
    }

    @Override
    boolean layoutFrom(int position, int offset) {
        int start = scrollVertically ? getPaddingTop() : getPaddingLeft();
        int side = scrollVertically ? getPaddingLeft() : getPaddingTop();
        int along = scrollVertically ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        int across = scrollVertically ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        // Cells are square: the cross-axis space split by numColumns, and at least 1 pixel.
        // Example: 1080 pixels across in 4 columns gives 270.
        int cell = Math.max(1, across / numColumns);
        // Lines round up: 10 items in 4 columns make 3 lines.
        int lines = (itemCount + numColumns - 1) / numColumns;
        int wanted = start - offset + position / numColumns * cell;
        // Clamped to at most lines * cell - along; when the content is shorter than the viewport
        // that bound is negative, and the max makes the scroll 0.
        scroll = Math.max(0, Math.min(wanted, lines * cell - along));
        scrapChildren();
        firstPosition = scroll / cell * numColumns;
        for (int p = firstPosition; p < itemCount; p++) {
            int s = start + p / numColumns * cell - scroll;
            // Stops at the first cell that starts at or past the far edge.
            if (s >= start + along) {
                break;
            }
            int a = side + p % numColumns * cell;
            View child = addItemView(p);
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            if (scrollVertically) {
                child.layout(a, s, a + cell, s + cell);
            } else {
                child.layout(s, a, s + cell, a + cell);
            }
        }
        // True when clamping moved the scroll away from the request, which tells trackMotionScroll
        // an end of the content stopped the drag.
        return scroll != wanted;
    }
}
