package com.dalsaza.lite.fragments.m;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.video.VideoGet;
import com.dalsaza.lite.data.VKList;
import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.common.VideoFile;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * The videos of the owner (arg "uid"), or of one album (arg "album"). A long press on a video lets
 * the user pick the friends who may see it.
 */
public class AddedVideosFragment extends FragmentImpl {
    private final VideoHolder.Adapter adapter = new VideoHolder.Adapter(new AddedVideosFragment$PrivacyPicker(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UsableRecyclerView list = new UsableRecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        reload();
        return list;
    }

    /** Loads the videos anew. */
    void reload() {
        String album = getArguments().getString("album");
        new VideoGet(getArguments().getInt("uid"), album != null ? Integer.parseInt(album) : 0).setCallback(new Loaded()).exec();
    }

    private class Loaded extends SimpleCallback<VKList<VideoFile>> {
        Loaded() {
            super(AddedVideosFragment.this);
        }

        @Override
        public void onSuccess(VKList<VideoFile> result) {
            adapter.setItems(result);
            if (getParentFragment() instanceof VideosFragment) {
                ((VideosFragment) getParentFragment()).setEmpty(result.isEmpty());
            }
        }
    }
}
