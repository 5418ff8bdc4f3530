/*
 * Counts TIMES copies of the wrapped pages and sends the remaining calls to the wrapped adapter,
 * with the position taken modulo its count. The wrapped adapter's change notices are passed on, so
 * the pager asks for the count again.
 */
package com.dalsaza.lite.ui.pager;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the pages of an adapter over and over: position p is page p % realCount(), so a pager that
 * starts in the middle can swipe on either way for as long as anyone would.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    /** How many times over the pages are laid out. */
    public static final int TIMES = 1000;

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public int realCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // Repeats only with two or more pages: 3 pages give 3000 positions, where position 1501 is
        // page 1. With 0 pages nothing is asked for, so the modulo is not reached.
        return realCount() > 1 ? realCount() * TIMES : realCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % realCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % realCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
