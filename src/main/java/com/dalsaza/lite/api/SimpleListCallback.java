package com.dalsaza.lite.api;

import com.dalsaza.lite.data.VKList;
import com.vk.core.fragments.FragmentImpl;

/** A callback for a request that answers with one page of a list. */
public abstract class SimpleListCallback<T> extends SimpleCallback<VKList<T>> {
    public SimpleListCallback(FragmentImpl fragment) {
        super(fragment);
    }
}
