package com.dalsaza.lite.fragments.m;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.VideoAlbum;
import com.dalsaza.lite.api.video.VideoGetAlbums;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * The video albums of a user (arg "uid"): a tap opens the album's videos, a long press its editor;
 * the list follows the editor's broadcasts through {@link VideoAlbumsReceiver}.
 */
public class VideoAlbumsFragment extends FragmentImpl {
    public static class Builder extends Navigator {
        public Builder(int uid) {
            super(VideoAlbumsFragment.class);
            args.putInt("uid", uid);
        }
    }

    /** The owner of the albums. */
    int ownerId;
    /** Whether the albums have loaded. */
    boolean loaded;
    private final ArrayList<VideoAlbum> albums = new ArrayList<>();
    private final RecyclerView.Adapter<AlbumHolder> adapter = new RecyclerView.Adapter<AlbumHolder>() {
        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(parent);
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bind(albums.get(position));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    };
    private VideoAlbumsReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownerId = getArguments().getInt("uid");
        receiver = new VideoAlbumsReceiver(this);
        IntentFilter filter = new IntentFilter("com.vkontakte.android.RELOAD_VIDEO_ALBUMS");
        filter.addAction("com.vkontakte.android.VIDEO_ALBUM_CREATED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFFFFFFF);
        Button create = new Button(inflater.getContext());
        create.setId(R.id.albums_create);
        create.setText(R.string.albums_create);
        create.setOnClickListener(v -> new AlbumEditorFragment.Builder(ownerId).open(getActivity()));
        view.addView(create);
        UsableRecyclerView list = new UsableRecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        view.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        load();
        return view;
    }

    private void load() {
        new VideoGetAlbums(ownerId).setCallback(new SimpleCallback<VKList<VideoAlbum>>(this) {
            @Override
            public void onSuccess(VKList<VideoAlbum> result) {
                albums.clear();
                albums.addAll(result);
                loaded = true;
                adapter.notifyDataSetChanged();
            }
        }).exec();
    }

    /** Loads the albums anew. */
    static void reload(VideoAlbumsFragment fragment) {
        fragment.load();
    }

    static List<VideoAlbum> getAlbums(VideoAlbumsFragment fragment) {
        return fragment.albums;
    }

    static RecyclerView.Adapter<?> getAdapter(VideoAlbumsFragment fragment) {
        return fragment.adapter;
    }

    /** A row: the album's title. */
    private class AlbumHolder extends RecyclerHolder<VideoAlbum> implements UsableRecyclerView.Clickable, UsableRecyclerView.j {
        AlbumHolder(ViewGroup parent) {
            super(textRow(parent), parent);
        }

        @Override
        protected void onBind(VideoAlbum album) {
            ((TextView) itemView).setText(album.title);
        }

        @Override
        public void onClick() {
            new VideosNavigator().setUid(ownerId).setAlbum(String.valueOf(getItem().id)).open(getActivity());
        }

        @Override
        public boolean A() {
            new AlbumEditorFragment.Builder(ownerId).setAlbum(getItem()).open(getActivity());
            return true;
        }
    }
}
