package com.dalsaza.lite.fragments.m;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dalsaza.lite.R;
import com.dalsaza.lite.b.PromptDialog;
import com.dalsaza.lite.ui.EmptyView;
import com.dalsaza.lite.ui.SearchViewWrapper;
import com.vk.core.fragments.FragmentImpl;

/**
 * A user's videos (args "uid", and "album" for one album's): the list, a search field whose
 * results replace the list while it shows, adding a video by its link, and the albums.
 */
public class VideosFragment extends FragmentImpl {
    /** The owner of the videos. */
    int ownerId;
    private SearchViewWrapper searchWrapper;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ownerId = getArguments().getInt("uid");
        View view = inflater.inflate(R.layout.videos_fragment, container, false);
        emptyView = view.findViewById(R.id.videos_empty);
        EmptyView.setButtonVisibility(emptyView, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SearchVideoListFragment searchFragment = (SearchVideoListFragment) getChildFragmentManager().findFragmentById(R.id.videos_search);
        if (searchFragment == null) {
            searchFragment = new SearchVideoListFragment();
            AddedVideosFragment videosFragment = new AddedVideosFragment();
            videosFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.videos_content, videosFragment)
                    .add(R.id.videos_search, searchFragment)
                    .commit();
        }
        VideosSearchListener listener = new VideosSearchListener(this, searchFragment);
        searchWrapper = new SearchViewWrapper(getActivity(), listener);
        searchWrapper.setVisibilityListener(new SearchVisibilityListener(this, view.findViewById(R.id.videos_search),
                view.findViewById(R.id.videos_content), emptyView, searchFragment));
        EditText field = (EditText) searchWrapper.getView();
        field.setVisibility(View.GONE);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onQueryChanged(s.toString());
            }
        });
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                listener.onFieldLeft(field.getText().toString());
            }
        });
        ((FrameLayout) view.findViewById(R.id.videos_search_field)).addView(field);
        view.findViewById(R.id.videos_search_button).setOnClickListener(v -> {
            boolean show = field.getVisibility() != View.VISIBLE;
            searchWrapper.setSearchVisible(show);
            if (show) {
                field.requestFocus();
            }
        });
        view.findViewById(R.id.videos_add_button).setOnClickListener(v -> PromptDialog.show(getActivity(), R.string.videos_add_by_link, new VideoPromptListener(this)));
        view.findViewById(R.id.videos_albums_button).setOnClickListener(v -> new VideoAlbumsFragment.Builder(ownerId).open(getActivity()));
    }

    /** Adds the video at the link, with a progress dialog meanwhile. */
    void addByLink(String link) {
        new VideosFragment$AddByLink(this, link).start();
    }

    /** The list's videos came: the empty view says so when there are none. */
    void setEmpty(boolean empty) {
        EmptyView.setTitleText(emptyView, empty ? getString(R.string.videos_empty) : "");
    }

    /** Loads the list anew, as after a video was added. */
    void reload() {
        Fragment list = getChildFragmentManager().findFragmentById(R.id.videos_content);
        if (list instanceof AddedVideosFragment) {
            ((AddedVideosFragment) list).reload();
        }
    }

    /** The search field was left: with nothing typed the search closes. */
    static void onSearchLeft(VideosFragment fragment, String query) {
        if (query.isEmpty() && fragment.searchWrapper.getView().getVisibility() == View.VISIBLE) {
            fragment.searchWrapper.setSearchVisible(false);
        }
    }
}
