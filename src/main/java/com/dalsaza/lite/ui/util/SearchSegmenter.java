/*
 * Keeps a copy of the loaded items and the current query, and rebuilds its single section whenever
 * either changes. It first uses a case-insensitive substring match over the copy. For a remote
 * search, it then uses the provider's results once they arrive. A new search disposes any earlier
 * request, and results are shown only if their query is still the current one. Each rebuild
 * notifies the RecyclerView's adapter, when a list with an adapter has been set.
 */
package com.dalsaza.lite.ui.util;

import android.support.v7.widget.RecyclerView;

import com.dalsaza.lite.functions.VoidF1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.Disposable;

/**
 * The items whose name (toString) holds the query, in one titled section: at once from the loaded
 * items, then, when the server is asked too, the server's answer in their place.
 */
public class SearchSegmenter<T> extends Segmenter<T> {
    /** Searches the server: up to count results of the query go to results. */
    public interface Provider<T> {
        Disposable search(String query, int count, VoidF1<List<T>> results);
    }

    private final Provider<T> provider;
    private final int count;
    private final List<T> items = new ArrayList<>();
    private String title;
    /**
     * Every string contains the empty query, so before the first search all loaded items match.
     */
    private String query = "";
    private RecyclerView list;
    private Disposable request;

    public SearchSegmenter(Provider<T> provider, int count) {
        this.provider = provider;
        this.count = count;
    }

    /** The title of the results. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** The list that shows the results, drawn anew when they change. */
    public void setList(RecyclerView list) {
        this.list = list;
    }

    /** The loaded items to search. */
    @Override
    public void setItems(List<T> items) {
        this.items.clear();
        // Copied, so later changes to the caller's list are not seen until setItems is called
        // again.
        this.items.addAll(items);
        show(match());
    }

    /** Searches the loaded items for the query, and with remote the server as well. */
    public void search(final String query, boolean remote) {
        this.query = query;
        show(match());
        // Any earlier request is disposed whether or not this search is remote.
        if (request != null) {
            request.dispose();
            request = null;
        }
        if (remote) {
            request = provider.search(query, count, results -> {
                request = null;
                // The callback compares its own query with the current one, so the answer to an
                // older query never replaces newer results.
                if (query.equals(SearchSegmenter.this.query)) {
                    show(results);
                }
            });
        }
    }

    private List<T> match() {
        List<T> found = new ArrayList<>();
        // Both sides are lower-cased with the default locale, so "Abc" matches the query "B".
        String q = query.toLowerCase(Locale.getDefault());
        for (T item : items) {
            if (String.valueOf(item).toLowerCase(Locale.getDefault()).contains(q)) {
                found.add(item);
            }
        }
        return found;
    }

    private void show(List<T> results) {
        titles.clear();
        sections.clear();
        // No results give no section at all, not a titled section with nothing in it.
        if (!results.isEmpty()) {
            addSection(title, new ArrayList<>(results));
        }
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
