/*
 * Shows who watched, through the StatProvider set before onStart, and ends the broadcast on the
 * server with one stop request. Every exit calls end with whether to publish and what to run once
 * the server agrees, so the screen closes only after the request succeeds; keepToStory follows the
 * checkbox.
 */
package com.dalsaza.lite.live.views.f;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.api.video.VideoStopStreaming;
import com.dalsaza.lite.live.StatProvider;
import com.dalsaza.lite.utils.VKLiveUtils;
import com.vk.core.util.ContextExt;
import com.vk.core.util.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * The streamer's end screen: who watched, then the video published (kept, and in the story when
 * chosen) or deleted; either way the broadcast screen closes (close).
 */
public class EndBroadcastPresenter implements EndBroadcastContract.EndBroadcastPresenterContract {
    private final EndBroadcastViewContract view;
    private final VideoOwner video;
    private final Runnable close;
    private StatProvider statProvider;
    /**
     * Sent with the stop request; false until the user ticks the box.
     */
    private boolean keepToStory;
    private Disposable request;

    public EndBroadcastPresenter(EndBroadcastViewContract view, VideoOwner video, Runnable close) {
        this.view = view;
        this.video = video;
        this.close = close;
    }

    @Override
    public void setStatProvider(StatProvider statProvider) {
        this.statProvider = statProvider;
    }

    @Override
    public void onStart() {
        // statProvider must be set before this call.
        view.showViewers(statProvider.getViewersCount(), statProvider.getViewers());
    }

    @Override
    public void onKeepToStoryChanged(boolean keep) {
        keepToStory = keep;
    }

    @Override
    public void dismiss() {
        end(true, close);
    }

    @Override
    public void finish(boolean isModal) {
        // Both dismiss and finish publish.
        end(true, close);
    }

    @Override
    public void onDeleteClicked() {
        end(false, close);
    }

    /** Publishes the video and shows it among the live videos. */
    @Override
    public void onOpenClicked() {
        // The broadcast screen closes first, then the lives open for this owner and video.
        end(true, () -> {
            close.run();
            VKLiveUtils.openLives(ContextExt.toActivity(view.getContext()), video.ownerId, video.video, "broadcast_end", "open");
        });
    }

    private void end(boolean publish, Runnable then) {
        // A request sent or done blocks any further one, so repeat clicks do not stop twice; after
        // success request stays set while the screen closes.
        if (request != null) {
            return;
        }
        request = new VideoStopStreaming(video.videoId, publish, keepToStory).toObservable().subscribe(done -> then.run(), e -> {
            // A failure clears request, so the user can try again.
            request = null;
            ToastUtils.showToast(R.string.live_end_error);
        });
    }
}
