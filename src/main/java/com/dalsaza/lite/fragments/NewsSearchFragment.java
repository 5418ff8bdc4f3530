/*
 * Searches posts and shows them in the list that EntriesListFragment manages. The Presenter reads
 * the arguments once and keeps the current query. load runs that query when it is not empty, and
 * each submit from the search field calls search, which sends a new request. The fragment titles
 * the toolbar and inserts the search field, and the Presenter is also the callback for every
 * request it sends.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.newsfeed.NewsfeedSearch;
import com.dalsaza.lite.api.wall.WallSearch;
import com.dalsaza.lite.data.Post;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.ui.SearchViewWrapper;
import com.dalsaza.lite.ui.SearchViewWrapper$Listener;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.newsfeed.EntriesListFragment;
import com.vk.newsfeed.adapters.PostsAdapter;
import com.vk.newsfeed.contracts.EntriesListContract;

/**
 * Posts found by a query: on one wall (the "owner" or "domain" argument, whose name "owner_name_gen"
 * titles the screen) or else in all the news. The query "q" is searched at once; the field searches
 * anew.
 */
public class NewsSearchFragment extends EntriesListFragment<NewsSearchFragment.Presenter> implements SearchViewWrapper$Listener {
    /**
     * Every request answers through the same onSuccess, so with two quick queries the adapter
     * shows whichever answer arrives last.
     */
    static class Presenter implements EntriesListContract.Presenter, ApiCallback<VKList<Post>> {
        private final EntriesListContract.View view;
        private final PostsAdapter adapter = new PostsAdapter();
        private final int owner;
        private final String domain;
        private String query;

        Presenter(EntriesListContract.View view, Bundle args) {
            this.view = view;
            // owner is 0 when the argument is missing; domain and query are null then.
            owner = args.getInt("owner");
            domain = args.getString("domain");
            query = args.getString("q");
        }

        @Override
        public PostsAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void load() {
            // TextUtils.isEmpty covers both null and "", so without a "q" argument the list stays
            // empty until the user submits a query.
            if (!TextUtils.isEmpty(query))
                search(query);
        }

        void search(String query) {
            // Kept so that a later load repeats the last submitted query rather than the argument.
            this.query = query;
            // A wall needs only one of the two. When both are set, WallSearch receives both.
            if (owner != 0 || domain != null)
                new WallSearch(owner, domain, query).setCallback(this).exec();
            else
                new NewsfeedSearch(query).setCallback(this).exec();
        }

        @Override
        public void onSuccess(VKList<Post> posts) {
            adapter.setPosts(posts);
        }

        @Override
        public void onError(VKApiExecutionException ex) {
            // The adapter keeps whatever it showed before the failed request.
            view.showError(ex);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return new Presenter(this, getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String ownerName = getArguments().getString("owner_name_gen");
        // When "owner_name_gen" is set, it is formatted into the wall title; otherwise the generic
        // search title is used.
        getToolbar().setTitle(ownerName != null ? getString(R.string.news_search_wall, ownerName) : getString(R.string.news_search));
        // The field starts out holding "q", so its text matches the first results. It is inserted
        // as the root's second child, index 1, which requires the root view to be a ViewGroup.
        SearchViewWrapper search = new SearchViewWrapper(getActivity(), this);
        ((EditText) search.getView()).setText(getArguments().getString("q"));
        ((EditText) search.getView()).setHint(R.string.news_search_hint);
        ((ViewGroup) view).addView(search.getView(), 1);
    }

    @Override
    public void onQuerySubmit(String query) {
        // Each submit starts a new request through the presenter.
        getPresenter().search(query);
    }
}
