package com.dalsaza.lite.live.views.live;

import android.view.Surface;

import com.dalsaza.lite.live.views.liveswipe.LiveViewPager;

/**
 * The playback of one page: its player, opened by prepare, plays only while the page is the
 * pager's current one; a muted page plays without sound.
 */
public class LiveVideoState implements LivePlayer.Listener {
    /** Where the pages get their players. */
    public static LivePlayer.Factory factory = (context, listener) -> new LivePlayer.Platform(listener);

    private final LiveView view;
    private final LiveViewPager pager;
    private LivePlayer player;
    private Surface surface;
    private boolean ready;
    private boolean playWhenReady;
    private boolean muted;

    public LiveVideoState(LiveView view, LiveViewPager pager) {
        this.view = view;
        this.pager = pager;
    }

    public void prepare(String url) {
        if (player != null || url == null) {
            return;
        }
        view.setProgressVisible(true);
        player = factory.create(view.getContext(), this);
        player.setSurface(surface);
        player.setVolume(muted ? 0f : 1f);
        player.open(url);
    }

    public void play() {
        if (pager != null && pager.getCurLiveView() != view) {
            return;
        }
        playWhenReady = true;
        if (ready) {
            player.play();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (ready) {
            player.pause();
        }
    }

    /** Releases the player; prepare opens the stream anew. */
    public void stop() {
        playWhenReady = false;
        ready = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return ready && player.isPlaying();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onReady() {
        ready = true;
        view.setProgressVisible(false);
        if (playWhenReady) {
            player.play();
        }
    }

    @Override
    public void onError() {
        view.setProgressVisible(false);
        view.showError();
    }
}
