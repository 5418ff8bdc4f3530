/*
 * Base of the grid views. It routes touch events to a handler picked by scroll direction and keeps
 * the state those handlers share: the touch mode, the anchor position and the scroll listener.
 * Subclasses lay out through layoutFrom, with scrapChildren and addItemView as helpers. Each
 * layout moves all children to the scrap, then asks the adapter for each visible position, passing
 * back a scrapped view of the same view type. The type is stored in each child's
 * TwoWayLayoutParams so that the next layout can match it.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Base of the two-way grid: the touch mode (-1 rest, 0 down, 1 tap, 3 scroll, 4 fling), the touch
 * handler of its scroll direction, and children that the adapter gets back for reuse by view type.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView {
    int touchMode = -1;
    /** The position a touch or a fling is anchored on. */
    int motionPosition = -1;
    boolean scrollVertically = true;
    /**
     * Vertical by default, in step with scrollVertically; setScrollVertically replaces it.
     */
    TwoWayAbsListView$TouchHandler touchHandler = new TwoWayAbsListView$VerticalTouchHandler(this);
    OnScrollListener onScrollListener;
    /** Children laid out before, kept for the adapter to reuse. */
    final ArrayList<View> scrap = new ArrayList<>();

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollVertically(boolean vertically) {
        scrollVertically = vertically;
        // A new handler is built on every call, so the old handler's gesture state is dropped;
        // requestLayout then lays the children out along the new axis.
        touchHandler = vertically ? new TwoWayAbsListView$VerticalTouchHandler(this) : new TwoWayAbsListView$HorizontalTouchHandler(this);
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, since both handlers return true.
        return touchHandler.onTouchEvent(event);
    }

    /** The position of the child under (x, y), or -1. */
    int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        // Searched from the last child back, so where hit rects overlap, the child drawn on top
        // wins. Example: with firstPosition 6, a hit on child 2 gives position 8.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).getHitRect(frame);
            if (frame.contains(x, y)) {
                return firstPosition + i;
            }
        }
        return -1;
    }

    /**
     * Lays the children out again with the line of position starting at offset along the scroll
     * direction, as far as the ends of the content allow; true when an end held it back.
     */
    abstract boolean layoutFrom(int position, int offset);

    /** Moves every child to the scrap, where addItemView finds them again. */
    void scrapChildren() {
        // Children are added to the scrap in child order; removeAllViewsInLayout then detaches
        // them without requesting another layout.
        for (int i = 0; i < getChildCount(); i++) {
            scrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    /** Adds the adapter's view of position, handing it a scrap view of the same type to reuse. */
    View addItemView(int position) {
        // A negative type, such as the adapter's IGNORE_ITEM_VIEW_TYPE, skips the scrap search, so
        // such views get no convert view.
        int type = adapter.getItemViewType(position);
        View convertView = null;
        for (int i = 0; i < scrap.size() && type >= 0; i++) {
            if (((TwoWayAbsListView$TwoWayLayoutParams) scrap.get(i).getLayoutParams()).viewType == type) {
                // The first match is removed from the scrap, so one scrapped view goes to only one
                // position.
                convertView = scrap.remove(i);
                break;
            }
        }
        View child = adapter.getView(position, convertView, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Params that are already TwoWayLayoutParams are kept. Other params are converted. A
        // missing one gets the default of full width by wrap content.
        TwoWayAbsListView$TwoWayLayoutParams lp = params instanceof TwoWayAbsListView$TwoWayLayoutParams ? (TwoWayAbsListView$TwoWayLayoutParams) params
                : params == null ? generateDefaultLayoutParams() : generateLayoutParams(params);
        // Recorded so that a later addItemView can match this view once it has been scrapped.
        lp.viewType = type;
        // Added without requesting a new layout, since this runs inside one.
        addViewInLayout(child, -1, lp, true);
        return child;
    }

    @Override
    protected TwoWayAbsListView$TwoWayLayoutParams generateDefaultLayoutParams() {
        return new TwoWayAbsListView$TwoWayLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public TwoWayAbsListView$TwoWayLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TwoWayAbsListView$TwoWayLayoutParams(getContext(), attrs);
    }

    @Override
    protected TwoWayAbsListView$TwoWayLayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new TwoWayAbsListView$TwoWayLayoutParams(params);
    }

    public interface OnScrollListener {
        /** 0 idle, 1 scrolling under a finger, 2 flinging. */
        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);
    }
}
