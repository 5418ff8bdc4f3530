/*
 * Holds the adapter and what subclasses lay out from: the cached item count, the first shown
 * position, and a flag for changed data. setAdapter moves one DataSetObserver from the old adapter
 * to the new one and calls it at once. That way itemCount is filled and a layout requested before
 * any change notice arrives.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * AdapterView-like base of the two-way lists: a ViewGroup over a ListAdapter that shows its items
 * from firstPosition on and reports item clicks.
 */
public abstract class TwoWayAdapterView extends ViewGroup {
    ListAdapter adapter;
    /**
     * The adapter's count, refreshed only by the observer.
     */
    int itemCount;
    /**
     * Adapter position of child 0; child i shows firstPosition + i.
     */
    int firstPosition;
    /** Set when the adapter's data changes, cleared by the next layout. */
    boolean dataChanged;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            itemCount = adapter.getCount();
            requestLayout();
        }
    };

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistered first, so the old adapter's changes no longer touch this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Called directly so the new adapter's count and a layout take effect without waiting for
        // a change notice.
        observer.onChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    void performItemClick(View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView parent, View view, int position, long id);
    }
}
