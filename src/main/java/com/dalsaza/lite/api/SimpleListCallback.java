/*
 * Hands each page a request returns to its fragment's list when the fragment is a
 * BaseRecyclerFragment, and drops the page otherwise.
 */
package com.dalsaza.lite.api;

import com.dalsaza.lite.data.VKList;
import com.vk.core.fragments.FragmentImpl;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

/** A callback for a request that answers with one page of a list: the page goes to the paged list screen. */
public class SimpleListCallback<T> extends SimpleCallback<VKList<T>> {
    public SimpleListCallback(FragmentImpl fragment) {
        super(fragment);
    }

    @Override
    public void onSuccess(VKList<T> result) {
        onPage(result);
    }

    /** The paging hook: a page for the screen's list. */
    public void onPage(VKList<T> list) {
        // fragment comes from SimpleCallback; for other fragment types, overriding onPage is the
        // way to use the page.
        if (fragment instanceof BaseRecyclerFragment) {
            ((BaseRecyclerFragment<T>) fragment).b(list);
        }
    }
}
