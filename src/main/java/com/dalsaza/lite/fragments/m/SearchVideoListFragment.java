package com.dalsaza.lite.fragments.m;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.video.VideoSearch;
import com.dalsaza.lite.data.VKList;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.ThreadUtils;
import com.vk.dto.common.VideoFile;

import java.util.Collections;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * The results of a video search among one owner's videos. A typed query is searched for once
 * typing pauses, or at once when it is submitted.
 */
public class SearchVideoListFragment extends FragmentImpl {
    private static final long TYPING_PAUSE_MS = 500;

    private final VideoHolder.Adapter adapter = new VideoHolder.Adapter(null);
    private final Runnable search = this::search;
    private int ownerId;
    private String query;
    private boolean pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UsableRecyclerView list = new UsableRecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    /** A search among the owner's videos begins, with no results yet. */
    void start(int ownerId) {
        this.ownerId = ownerId;
        clear();
    }

    /** The query changed: it is searched for once typing pauses. */
    void setQuery(String query) {
        this.query = query;
        ThreadUtils.cancel(search);
        ThreadUtils.postDelayed(search, TYPING_PAUSE_MS);
        pending = true;
    }

    /** The query was submitted: a search still waiting for the pause runs now. */
    void submit() {
        if (pending) {
            ThreadUtils.cancel(search);
            search();
        }
    }

    /** No query: the results go. */
    void clear() {
        ThreadUtils.cancel(search);
        pending = false;
        query = null;
        adapter.setItems(Collections.emptyList());
    }

    private void search() {
        pending = false;
        String searched = query;
        new VideoSearch(searched, ownerId).setCallback(new SimpleCallback<VKList<VideoFile>>(this) {
            @Override
            public void onSuccess(VKList<VideoFile> result) {
                // Results of a query typed over meanwhile are dropped.
                if (searched.equals(query)) {
                    adapter.setItems(result);
                }
            }
        }).exec();
    }
}
