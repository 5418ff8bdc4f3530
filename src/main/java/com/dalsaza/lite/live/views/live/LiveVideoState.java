/*
 * Wraps one player made for each page and wired to that page's TextureView as its surface
 * listener. The opened flag makes prepare do nothing until stop. play and pause switch the
 * player's focus, and play only does so when this page is the pager's current view. The mute state
 * is kept here and applied again after each open. Player callbacks post their view changes to the
 * view's thread.
 */
package com.dalsaza.lite.live.views.live;

import android.view.TextureView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.live.views.liveswipe.LiveViewPager;
import com.vk.media.player.PlayerFactory;
import com.vk.media.player.utils.PlayerUtils;
import com.vk.media.player.video.ExoVideoPlayer;
import com.vk.media.player.video.VideoPlayerTexture;

/**
 * The playback of one page on the app's video player, which draws into the page's video view:
 * prepare opens the stream, which plays only while the page is the pager's current one; a muted
 * page plays without sound. The page is ready once the first frame is drawn.
 */
public class LiveVideoState implements VideoPlayerTexture.PlayerListener {
    private final LiveView view;
    private final LiveViewPager pager;
    /**
     * Created once for each state and reused across stop and prepare.
     */
    private final ExoVideoPlayer player;
    private final TextureView video;
    /**
     * True from prepare until stop; a second prepare in between does nothing.
     */
    private boolean opened;
    private boolean muted;

    public LiveVideoState(LiveView view, LiveViewPager pager) {
        this.view = view;
        this.pager = pager;
        player = (ExoVideoPlayer) PlayerFactory.createPlayer(view.getContext(), new PlayerUtils.PlayerOptions());
        player.setPlayerListener(this);
        video = view.findViewById(R.id.live_video);
        // The player itself listens for the surface, so it gets the texture whenever the view
        // creates one.
        video.setSurfaceTextureListener(player);
    }

    public void prepare(String url) {
        // A null url leaves the page unopened, so a later prepare with a url still works.
        if (opened || url == null) {
            return;
        }
        opened = true;
        // The spinner stays until the first frame is drawn or an error arrives.
        view.setProgressVisible(true);
        player.onResume();
        player.open(url, null, -2, false, false, false, 0);
        // Applies the stored mute again after every open.
        setMuted(muted);
        // A stopped player's new holder draws into the texture it has.
        if (video.isAvailable()) {
            player.onSurfaceTextureAvailable(video.getSurfaceTexture(), video.getWidth(), video.getHeight());
        }
    }

    public void play() {
        // With no pager, play always takes focus; otherwise only the pager's current page does, by
        // reference, so a neighbour prepared ahead stays still.
        if (pager == null || pager.getCurLiveView() == view) {
            player.onFocusChanged(true, false);
        }
    }

    public void pause() {
        player.onFocusChanged(false, false);
    }

    /** Lets the player's holder go; prepare opens the stream anew. */
    public void stop() {
        opened = false;
        // Deactivation runs on the player thread, after any work queued there earlier.
        PlayerFactory.runOnPlayerThread(player::deactivate);
    }

    /** The volume is set on the player thread, after the holder the open makes there. */
    public void setMuted(boolean muted) {
        this.muted = muted;
        // The task reads the field when it runs, so the last setMuted before then wins:
        // setMuted(true) followed quickly by setMuted(false) runs both tasks at volume 1.
        PlayerFactory.runOnPlayerThread(() -> player.setVolume(this.muted ? 0f : 1f));
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onVideoSizeChanged(VideoPlayerTexture player, int width, int height) {
    }

    @Override
    public void onFirstFrameRendered(VideoPlayerTexture player) {
        // Posted to the view, so the spinner changes on the view's thread.
        view.post(() -> view.setProgressVisible(false));
    }

    @Override
    public void onError(VideoPlayerTexture player, int error) {
        view.post(() -> {
            view.setProgressVisible(false);
            // The error code is not used; every error shows the same error view.
            view.showError();
        });
    }
}
