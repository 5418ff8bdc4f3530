package com.dalsaza.lite.fragments.m;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.dto.common.VideoFile;
import com.vk.video.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

/**
 * A row of a video list: the video's title; a tap opens it in the player, a long press hands it to
 * the row listener, if any.
 */
class VideoHolder extends RecyclerHolder<VideoFile> implements UsableRecyclerView.j, UsableRecyclerView.Clickable {
    private final AddedVideosFragment$PrivacyPicker listener;

    VideoHolder(ViewGroup parent, AddedVideosFragment$PrivacyPicker listener) {
        super(textRow(parent), parent);
        this.listener = listener;
    }

    @Override
    protected void onBind(VideoFile video) {
        ((TextView) itemView).setText(video.title);
    }

    @Override
    public void onClick() {
        new VideoPlayerFragment.Builder(getItem(), "videos").open(getContext());
    }

    @Override
    public boolean A() {
        if (listener == null) {
            return false;
        }
        listener.show(getItem());
        return true;
    }

    /** An adapter over a list of videos. */
    static class Adapter extends UsableRecyclerView.a<VideoHolder> {
        final List<VideoFile> items = new ArrayList<>();
        private final AddedVideosFragment$PrivacyPicker listener;

        Adapter(AddedVideosFragment$PrivacyPicker listener) {
            this.listener = listener;
        }

        void setItems(List<VideoFile> videos) {
            items.clear();
            items.addAll(videos);
            notifyDataSetChanged();
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(parent, listener);
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
