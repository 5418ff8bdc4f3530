/*
 * a(Context) records the screen's width and tablet flag, aC makes the adapter once and keeps it,
 * and createLayoutManager gives a grid on which header rows span every column. Once the view
 * exists, a layout listener reacts to width changes by posting z_, which sets the span count from
 * calculateColumnCount and then calls the superclass's z_. The adapter's arrange clamps the same
 * count, so placeholders and columns agree.
 */
package com.dalsaza.lite.fragments.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.lite.ui.recyclerview.CardItemDecoration;
import com.dalsaza.lite.ui.util.Segmenter;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

/**
 * A paged list shown in sections, as the current segmenter arranges the items, on a grid of
 * {@link #calculateColumnCount} columns whose section headers span the width.
 */
public abstract class SegmenterFragment<T> extends BaseRecyclerFragment<T> {
    /** The screen's width in dp. */
    protected int widthDp;
    /** Whether the screen is a tablet's (600 dp at its smallest). */
    protected boolean tablet;
    /** The list's side padding beyond the cards' insets. */
    protected int sidePadding;
    /** The cards' inset. */
    protected int cardInset;
    /**
     * Kept so the span lookup and aC reach the same adapter.
     */
    private SegmenterFragment$SectionAdapter<T> adapter;

    protected SegmenterFragment(int perPage) {
        super(perPage);
    }

    /**
     * Read on each rearrangement, so switching segmenters takes effect on the next data change.
     */
    protected abstract Segmenter currentSegmenter();

    /** Makes the list's adapter. */
    protected abstract SegmenterFragment$SectionAdapter createAdapter();

    /**
     * Defaults to one column; z_ and the adapter's arrange both clamp the value to at least 1.
     */
    protected int calculateColumnCount() {
        return 1;
    }

    /** The decoration of the list's cards, or null for none. */
    protected CardItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        Configuration configuration = context.getResources().getConfiguration();
        widthDp = configuration.screenWidthDp;
        // The tablet test uses the smallest width, so it gives the same answer in either
        // orientation.
        tablet = configuration.smallestScreenWidthDp >= 600;
    }

    @Override
    protected RecyclerView.Adapter aC() {
        // Made once, so later calls return the same adapter.
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the span count on each call, so headers follow the count that z_ sets.
                return adapter.getItemViewType(position) == SegmenterFragment$SectionAdapter.TYPE_HEADER ? manager.getSpanCount() : 1;
            }
        });
        return manager;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        CardItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            aD.addItemDecoration(decoration);
        }
        // A new width may hold another number of columns.
        aD.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a change of width, not of height, can change the number of columns.
            if (right - left != oldRight - oldLeft) {
                // Posted to run after the current layout pass.
                aD.post(this::z_);
            }
        });
    }

    /** The rows are arranged anew, on as many columns as fit now (at least one, also while padding exceeds the width). */
    @Override
    public void z_() {
        ((GridLayoutManager) aD.getLayoutManager()).setSpanCount(Math.max(1, calculateColumnCount()));
        super.z_();
    }

    /** The adapter's kind that this screen makes with its own instance. */
    public abstract class SegmentedAdapter extends SegmenterFragment$SectionAdapter<T> {
        public SegmentedAdapter() {
            // Passes the enclosing fragment, so subclasses need no constructor argument.
            super(SegmenterFragment.this);
        }
    }
}
