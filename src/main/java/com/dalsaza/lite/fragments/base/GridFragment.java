/*
 * The layout manager starts at one column. A layout-change listener recomputes the count from the
 * width and applies it only when it differs, and GridAdapter binds loaded items to holders by
 * position.
 */
package com.dalsaza.lite.fragments.base;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.fragments.BaseRecyclerFragment;
import me.grishka.appkit.utils.V;
import me.grishka.appkit.views.UsableRecyclerView;

/** A paged list of cards on a grid: as many columns of at least 320 dp as the list's width holds, at least one. */
public abstract class GridFragment<T> extends BaseRecyclerFragment<T> {
    /**
     * Kept so the listener can read and change its span count.
     */
    private GridLayoutManager manager;

    protected GridFragment(int perPage) {
        super(perPage);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        manager = new GridLayoutManager(getContext(), 1);
        return manager;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        aD.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Integer division drops any remainder; a width under one column gives 0, which is
            // raised to 1.
            int columns = Math.max(1, (right - left) / V.a(320));
            if (columns != manager.getSpanCount()) {
                // Posted so the span count changes after the current layout pass rather than
                // inside it; the inequality check keeps an unchanged count from causing another
                // layout.
                aD.post(() -> manager.setSpanCount(columns));
            }
        });
    }

    /** The grid's cards, one for each item. */
    public abstract class GridAdapter extends UsableRecyclerView.a<RecyclerHolder<T>> {
        @Override
        public int getItemCount() {
            return aL.size();
        }

        @Override
        public void onBindViewHolder(RecyclerHolder<T> holder, int position) {
            holder.bind(aL.get(position));
        }
    }
}
