/*
 * Wraps one SimpleExoPlayer together with the state its callers need. That state covers whether a
 * source was prepared since the last stop, the Surface built from the current SurfaceTexture, and
 * whether a frame has reached it. Loading goes through BufferLimit, which wraps the caller's load
 * control and reads the volatile playWhenReady, durationUs and bufferPercent fields on ExoPlayer's
 * playback thread. release reports the duration and position to the VigoDelegate before it frees
 * the player and the surface.
 */
package com.vk.media.player.exo;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.vk.media.player.video.VideoPlayerTexture;
import com.vk.vigo.VigoDelegate;

/**
 * One ExoPlayer, made on the thread that makes the holder (the player thread), with the caller's
 * track selector and load control. It knows whether a source is prepared (a stop clears that, so the
 * next open prepares its own source), the surface it draws into and whether a frame reached it.
 * While it does not play, it loads no more than the buffer percent of the video ahead.
 */
public class ExoPlayerHolder {
    private final VigoDelegate vigoDelegate;
    private final SimpleExoPlayer player;
    private boolean prepared;
    private Surface surface;
    /**
     * Kept so that a repeated setSurface call with the same texture can be recognised and ignored.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Set by the player listener on the first frame and cleared by setSurface, so isRendering
     * stays false after each surface change until a frame lands.
     */
    private volatile boolean rendering;
    private volatile boolean playWhenReady;
    /**
     * Kept in microseconds to match the buffered duration that BufferLimit compares it with; it is
     * TIME_UNSET until the player reports a duration.
     */
    private volatile long durationUs = C.TIME_UNSET;
    /**
     * The percent of the duration a paused player may buffer; 100 lets it buffer the whole video.
     */
    private volatile int bufferPercent = 100;

    /** The source is the first one the player will play; {@link #prepare} hands it to the player. */
    public ExoPlayerHolder(VideoPlayerTexture videoPlayer, VigoDelegate vigoDelegate, MediaSource source, DefaultTrackSelector trackSelector,
                           DefaultLoadControl loadControl, ExoAdaptiveVideoSelection.AdaptiveSelectionFactory selectionFactory) {
        this.vigoDelegate = vigoDelegate;
        // The player's bandwidth meter is the factory's, so ExoPlayer hands this same meter to
        // createTrackSelections for the adaptive selections.
        this.player = new SimpleExoPlayer.Builder(videoPlayer.getAppContext())
                .setTrackSelector(trackSelector)
                .setLoadControl(new BufferLimit(loadControl))
                .setBandwidthMeter(selectionFactory.getBandwidthMeter())
                .build();
        // The player's view reads and sets it from the UI thread while it runs on the player
        // thread: ExoPlayer logs those calls instead of refusing them.
        player.setThrowsWhenUsingWrongThread(false);
        // Callbacks arrive on the thread the player was built on, and they only update the
        // volatile fields.
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                rendering = true;
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                durationUs = C.msToUs(player.getDuration());
            }
        });
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        player.addAnalyticsListener(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        player.removeAnalyticsListener(listener);
    }

    public void addTextOutput(TextOutput output) {
        player.addTextOutput(output);
    }

    public void removeTextOutput(TextOutput output) {
        player.removeTextOutput(output);
    }

    /**
     * Hands the source to ExoPlayer with its reset flags and marks the holder prepared until the
     * next stop or release.
     */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        player.prepare(source, resetPosition, resetState);
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** ExoPlayer's state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Mirrored in a volatile field because BufferLimit reads it on ExoPlayer's playback
        // thread.
        this.playWhenReady = playWhenReady;
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    public void setLooping(boolean looping) {
        // Looping repeats the whole playlist; off plays it once.
        setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public float getVolume() {
        return player.getVolume();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        player.setPlaybackParameters(parameters);
    }

    public PlaybackParameters getPlaybackParameters() {
        return player.getPlaybackParameters();
    }

    public PlaybackParameters getDefaultPlaybackParameters() {
        return PlaybackParameters.DEFAULT;
    }

    /** Draws into the texture, or into nothing for null; a frame must reach a new texture again. */
    public void setSurface(SurfaceTexture texture) {
        // With the same texture, the existing Surface is kept, so the one the player draws into is
        // never released under it.
        if (texture == surfaceTexture)
            return;
        Surface old = surface;
        surfaceTexture = texture;
        // A new Surface is built for each texture and owned here; it is released on the next
        // change or on release.
        surface = texture != null ? new Surface(texture) : null;
        rendering = false;
        // The player moves to the new surface before the old one is released, so it never holds a
        // released Surface.
        player.setVideoSurface(surface);
        if (old != null)
            old.release();
    }

    public boolean hasSurface() {
        return surface != null;
    }

    /** True once a frame reached the current surface. */
    public boolean isRendering() {
        return rendering;
    }

    /** Another view shows the player now: a paused player draws its frame again by seeking to it. */
    public void onAttach() {
        // Seeking to the current position makes a paused player decode and draw the frame there
        // again; while playing, frames arrive anyway.
        if (surface != null && !player.getPlayWhenReady())
            player.seekTo(player.getCurrentPosition());
    }

    /**
     * Read by BufferLimit at its next shouldContinueLoading call.
     */
    public void setBufferPercent(int percent) {
        this.bufferPercent = percent;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getPositionUs() {
        return C.msToUs(player.getCurrentPosition());
    }

    /** The duration in ms, 0 while unknown. */
    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isLoading() {
        return player.isLoading();
    }

    public Format getVideoFormat() {
        return player.getVideoFormat();
    }

    /** Stops playback; reset also forgets the position and the source. */
    public void stop(boolean reset) {
        player.stop(reset);
        // Set false even without reset, so isPrepared tells the caller to prepare again before
        // playing.
        prepared = false;
    }

    /** The screen stopped: playback stops and the next open prepares again. */
    public void stopPlayback() {
        setPlayWhenReady(false);
        stop(false);
    }

    /** The stream cannot be played: playback stops and the source is dropped. */
    public void stopOnError() {
        setPlayWhenReady(false);
        stop(true);
    }

    public void release() {
        // Reads the duration and position, cast to int milliseconds, while the player still holds
        // them.
        vigoDelegate.onRelease((int) getDuration(), (int) getCurrentPosition());
        player.release();
        prepared = false;
        // The Surface is released only after the player has let go of it.
        if (surface != null)
            surface.release();
        surface = null;
        surfaceTexture = null;
    }

    /** The caller's load control, which stops loading while the player is paused and has its buffer percent. */
    private class BufferLimit implements LoadControl {
        private final LoadControl loadControl;

        BufferLimit(LoadControl loadControl) {
            this.loadControl = loadControl;
        }

        @Override
        public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
            // A paused player with a known duration stops loading once its buffer covers
            // bufferPercent of that duration. For 60 s and 20, loading stops at 12 s buffered,
            // since 12,000,000 × 100 ≥ 60,000,000 × 20. Otherwise the wrapped control decides.
            if (!playWhenReady && durationUs != C.TIME_UNSET && bufferedDurationUs * 100 >= durationUs * bufferPercent)
                return false;
            return loadControl.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
        }

        /**
         * Every other call goes straight to the wrapped control.
         */
        @Override
        public void onPrepared() {
            loadControl.onPrepared();
        }

        @Override
        public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
            loadControl.onTracksSelected(renderers, trackGroups, trackSelections);
        }

        @Override
        public void onStopped() {
            loadControl.onStopped();
        }

        @Override
        public void onReleased() {
            loadControl.onReleased();
        }

        @Override
        public Allocator getAllocator() {
            return loadControl.getAllocator();
        }

        @Override
        public long getBackBufferDurationUs() {
            return loadControl.getBackBufferDurationUs();
        }

        @Override
        public boolean retainBackBufferFromKeyframe() {
            return loadControl.retainBackBufferFromKeyframe();
        }

        @Override
        public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
            return loadControl.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
        }
    }
}
