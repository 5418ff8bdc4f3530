package com.dalsaza.lite.live.views.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * What the live pages need of a video player; LiveVideoState.factory makes them (by default on
 * the platform's MediaPlayer).
 */
public interface LivePlayer {
    interface Listener {
        void onReady();

        void onError();
    }

    interface Factory {
        LivePlayer create(Context context, Listener listener);
    }

    /** Starts loading the stream at the URL; the listener hears when it can play or fails. */
    void open(String url);

    void setSurface(Surface surface);

    void play();

    void pause();

    /** 0 is silent, 1 full. */
    void setVolume(float volume);

    boolean isPlaying();

    void release();

    /** The platform's player. */
    class Platform implements LivePlayer {
        private final MediaPlayer player = new MediaPlayer();
        private final Listener listener;

        Platform(Listener listener) {
            this.listener = listener;
            player.setOnPreparedListener(mp -> listener.onReady());
            player.setOnErrorListener((mp, what, extra) -> {
                listener.onError();
                return true;
            });
        }

        @Override
        public void open(String url) {
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                listener.onError();
            }
        }

        @Override
        public void setSurface(Surface surface) {
            player.setSurface(surface);
        }

        @Override
        public void play() {
            player.start();
        }

        @Override
        public void pause() {
            if (player.isPlaying()) {
                player.pause();
            }
        }

        @Override
        public void setVolume(float volume) {
            player.setVolume(volume, volume);
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void release() {
            player.release();
        }
    }
}
