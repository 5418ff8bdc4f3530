/*
 * Subclasses pick a constructor and implement onBind. A constructor takes either a built view or a
 * layout inflated from a Context or a parent. Lists call bind, and click code reads getItem. The
 * remaining methods are shortcuts to the item view, its context and its resources.
 */
package com.dalsaza.lite.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list row: {@link #bind} stores the item and hands it to the row's one hook, {@link #onBind}.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Null when the row is built from a view alone or from a Context.
     */
    private final ViewGroup parent;
    private T item;

    public RecyclerHolder(View view) {
        this(view, null);
    }

    public RecyclerHolder(View view, ViewGroup parent) {
        super(view);
        this.parent = parent;
    }

    public RecyclerHolder(int layout, Context context) {
        // With no parent, the layout root's layout_ attributes are ignored.
        this(LayoutInflater.from(context).inflate(layout, null, false));
    }

    public RecyclerHolder(int layout, ViewGroup parent) {
        // Inflated against the parent so the root's layout params apply, but not attached; the
        // list adds the view itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), parent);
    }

    /** A plain row: a full-width line of 16sp text with 16dp around it. */
    protected static TextView textRow(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This is 16dp in pixels, truncated: a density of 2.75 gives 44.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * Final, so the item is always stored before onBind runs; rebind and getItem rely on it.
     */
    public final void bind(T item) {
        this.item = item;
        onBind(item);
    }

    protected abstract void onBind(T item);

    /** Binds the stored item again, after what it shows has changed. */
    public void rebind() {
        // Before the first bind the item is null, and onBind receives null.
        bind(item);
    }

    public T getItem() {
        return item;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    public String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public String getQuantityString(int resId, int quantity, Object... args) {
        return getResources().getQuantityString(resId, quantity, args);
    }
}
