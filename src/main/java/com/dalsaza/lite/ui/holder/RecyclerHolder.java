package com.dalsaza.lite.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {
    public RecyclerHolder(View view) {
        super(view);
    }

    public RecyclerHolder(int layout, Context context) {
        this(LayoutInflater.from(context).inflate(layout, null, false));
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Resources getResources() {
        return itemView.getResources();
    }
}
