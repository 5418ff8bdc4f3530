/*
 * Spaces its tiles with an item decoration. When a grid layout manager and a column width are set,
 * it picks the span count while measuring.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.vk.core.util.Screen;

/**
 * The gallery grid: tiles spaced by the divider, and as many columns of the set width as fit, at
 * least three.
 */
public class GalleryRecyclerView extends RecyclerView {

    private int dividerSize = Screen.dp(4);

    private int columnWidth;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Half on every side gives a full divider between neighbours and half at the
                // edges: 4 px gives 2 on each side. Odd sizes lose a pixel, so 5 also gives 2.
                int half = dividerSize / 2;
                outRect.set(half, half, half, half);
            }
        });
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
        // Makes the list ask for the offsets again with the new size.
        invalidateItemDecorations();
    }

    public void setColumnWidthResId(int resId) {
        columnWidth = getResources().getDimensionPixelSize(resId);
        // The new width takes effect in the next onMeasure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        if (getLayoutManager() instanceof GridLayoutManager && columnWidth > 0 && width > 0) {
            GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            // For example, at 1080 px wide a 300 px column gives 3 spans and a 200 px column gives
            // 5; at 500 px wide a 300 px column gives 1, which is raised to 3.
            int spans = Math.max(3, width / columnWidth);
            // Set only when it changes and before super.onMeasure, so this same measure pass
            // already uses it.
            if (grid.getSpanCount() != spans) {
                grid.setSpanCount(spans);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

}
