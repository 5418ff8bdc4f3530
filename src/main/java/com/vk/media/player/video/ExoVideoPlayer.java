/*
 * Plays video through an ExoPlayer holder drawn onto the TextureView managed by
 * VideoPlayerTexture. open builds an HLS or progressive MediaSource and queues preparation on the
 * shared player thread; the holder is created there once and then reused. Play, pause, stop, seek,
 * buffer progress and surface changes are routed through a PlayerCommandHandler bound to that
 * thread. Public getters read the holder directly and return neutral defaults when it is absent.
 * An inner analytics listener forwards size, first-frame, error and load events to the player
 * listener, the Vigo delegate and the adaptive track selection. The adaptive selection also
 * supplies the quality list and handles manual quality choice.
 */
package com.vk.media.player.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.vk.analytics.eventtracking.Event;
import com.vk.analytics.eventtracking.VkTracker;
import com.vk.media.player.PlayerFactory;
import com.vk.media.player.PlayerHandler;
import com.vk.media.player.exo.ExoAdaptiveVideoSelection;
import com.vk.media.player.exo.ExoMediaSourceAnalyticsListener;
import com.vk.media.player.exo.ExoPlayerHolder;
import com.vk.media.player.exo.HlsVKProxySupportDataSourceFactory;
import com.vk.media.player.utils.PlayerUtils;
import com.vk.vigo.VigoBridgeInstance;
import com.vk.vigo.VigoDelegate;
import com.dalsaza.lite.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExoVideoPlayer extends VideoPlayerTexture implements TextOutput {

    private MediaSource mediaSource;

    private ExoPlayerHolder playerHolder;

    /**
     * Runs on the player thread's looper, so commands from any thread are handled there in order.
     */
    private final PlayerCommandHandler commandHandler = new PlayerCommandHandler(PlayerFactory.Companion.getPlayerThread().getLooper());
    private boolean firstFrameRendered;
    /**
     * These instance initializers use the static bandwidthMeter declared further down; static
     * fields are set when the class loads, so it is never null here.
     */
    private HlsVKProxySupportDataSourceFactory dataSourceFactory = new HlsVKProxySupportDataSourceFactory(bandwidthMeter);
    /**
     * Wraps the HLS proxy-aware factory so that every stream request reports transfers to the
     * shared bandwidth meter.
     */
    private final DataSource.Factory streamDataFactory = new DefaultDataSourceFactory(getAppContext(), bandwidthMeter, dataSourceFactory);
    private final PlayerEventListener analyticsListener = new PlayerEventListener();
    private TextOutput subtitleListener;

    /**
     * Sorts in descending order, so qualities [360, 1080, 720] become [1080, 720, 360].
     */
    private static final Comparator<Integer> keyComparator = new Comparator<Integer>() {

        @Override
        public int compare(final Integer o1, final Integer o2) {
            return o2.compareTo(o1);
        }
    };

    /**
     * The same selector is given to the track selector and to the holder, and is read for quality
     * lists and format checks.
     */
    private final ExoAdaptiveVideoSelection.AdaptiveSelectionFactory adaptiveSelector = new ExoAdaptiveVideoSelection.AdaptiveSelectionFactory(this, bandwidthMeter);

    /**
     * ExoPlayer repeat mode: 0 is off and 2 repeats everything; isLooping checks for 2.
     */
    private int repeatMode = 0;

    private final VigoDelegate vigoDelegate = new VigoDelegate();
    /**
     * Set by open to the content type and by setVideoQuality to the chosen quality, so it shows
     * whichever ran last.
     */
    private int sourceType;

    public ExoVideoPlayer(final Context context, final PlayerUtils.PlayerOptions playerOptions) {
        super(context, playerOptions, PlayerUtils.Settings.INSTANCE.getTextureMode());
    }

    private boolean isIdle() {
        // 1 is ExoPlayer's idle state; with no holder the player counts as idle.
        return (this.playerHolder != null ? this.playerHolder.getPlaybackState() : 1) == 1;
    }

    private ExoPlayerHolder createPlayerHolder(final MediaSource source, final int minBufferMs, final int maxBufferMs, final int playbackBufferMs, final int rebufferBufferMs) {
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.adaptiveSelector);
        // The allocator trims its memory on reset and hands out 64 KiB buffer segments.
        final DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 65536))
                .setBufferDurationsMs(minBufferMs, maxBufferMs, playbackBufferMs, rebufferBufferMs);
        final DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();
        final ExoPlayerHolder exoPlayer = new ExoPlayerHolder(this, this.vigoDelegate, source, trackSelector, loadControl, this.adaptiveSelector);
        exoPlayer.addAnalyticsListener(this.analyticsListener);
        exoPlayer.addTextOutput(this);
        return exoPlayer;
    }

    private void preparePlayer(final MediaSource source, final long position, final int repeatMode) {
        // Creation, seeking and preparing all run on the player thread, so they are ordered with
        // the command handler's work.
        PlayerFactory.runOnPlayerThread(new Runnable() {

            @Override
            public void run() {
                vigoDelegate.onPrepareStart();
                if (playerHolder == null) {
                    final int minBufferMs, maxBufferMs, playbackBufferMs, rebufferBufferMs;
                    // Short clips get smaller buffers. A duration of 30 gives 30000 < 50000, so
                    // the buffers are 5000 to 7500 ms; a duration of 120 gives 120000, so they are
                    // 15000 to 50000 ms. An unknown or zero duration takes the larger pair.
                    if (getVideoInfo() != null
                            && getVideoInfo().getDuration() > 0
                            && getVideoInfo().getDuration() * 1000 < 50000) {
                        minBufferMs = Math.max(5000, 3750);
                        maxBufferMs = 7500;
                    } else {
                        minBufferMs = 15000;
                        maxBufferMs = 50000;
                    }
                    playbackBufferMs = 2500;
                    rebufferBufferMs = 5000;
                    playerHolder = createPlayerHolder(source, minBufferMs, maxBufferMs, playbackBufferMs, rebufferBufferMs);
                    // The command handler must get the new holder before it can route commands to
                    // it.
                    commandHandler.setPlayerHolder(playerHolder);

                }
                // The repeat mode is applied on every call, including when an existing holder is
                // reused.
                playerHolder.setRepeatMode(repeatMode);
                if (position > 0) {
                    playerHolder.seekTo(position);
                }
                // The position is reset only when starting from 0, so a seek done just before this
                // is kept. A holder that is already prepared is not prepared again.
                if (!playerHolder.isPrepared()) {
                    playerHolder.prepare(source, position == 0, true);
                }
                vigoDelegate.onPrepareEnd();
            }
        });
    }

    private void setActive(boolean isActive) {
        // When deactivating, queued commands are released and the listeners are detached before
        // the holder is dropped. A later open or a new surface then creates a fresh holder.
        if (!isActive)
            commandHandler.release();
        if (!isActive && playerHolder != null) {
            playerHolder.removeAnalyticsListener(this.analyticsListener);
            playerHolder.removeTextOutput(this);
            playerHolder = null;
        }
        // Cleared in both cases, so isRendering stays false until a new first frame arrives.
        this.firstFrameRendered = false;
    }

    @Override
    public void onAttachTo(PlayerHandler.SurfaceStateListener surfaceStateListener) {
        super.onAttachTo(surfaceStateListener);
        if (this.playerHolder != null) {
            playerHolder.onAttach();
        }
    }

    @Override
    public void onPause() {
        // The pause is queued before the base class handles the pause.
        this.commandHandler.pause();
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (playerHolder != null) {
            playerHolder.stopPlayback();
        }
    }

    @Override
    public void onFocusChanged(final boolean focused, final boolean removeFromActive) {
        // Gaining focus plays. Losing it stops when the view is also removed from the active set,
        // and pauses otherwise.
        if (focused)
            this.commandHandler.play();
        else if (removeFromActive)
            this.commandHandler.stop();
        else
            this.commandHandler.pause();

        super.onFocusChanged(focused, removeFromActive);
    }

    @Override
    public void onResume() {
        setActive(true);
        super.onResume();
    }

    @Override
    public void onBufferPercent(int percent) {
        super.onBufferPercent(percent);
        // Forwarded so the command handler knows how much is buffered.
        this.commandHandler.setBufferPercent(percent);
    }

    public void setSilent(boolean mute) {
    }

    public void seekTo(long position) {
        // Queued on the player thread instead of calling the holder directly.
        this.commandHandler.seekTo(position);
    }

    public int getCurrentPosition() {
        return this.playerHolder == null ? 0 : (int) this.playerHolder.getCurrentPosition();
    }

    public int getDuration() {
        return this.playerHolder == null ? 0 : (int) this.playerHolder.getDuration();
    }

    public boolean isPlaying() {
        return this.playerHolder != null && this.playerHolder.isPlaying();
    }

    public boolean isLoading() {
        return this.playerHolder != null && this.playerHolder.isLoading();
    }

    public float getVolume() {
        return this.playerHolder == null ? 0f : this.playerHolder.getVolume();
    }

    public void setVolume(float volume) {
        // Ignored without a holder or while idle, and not stored, so a volume set before
        // preparation is lost.
        if (this.playerHolder != null && !isIdle()) {
            this.playerHolder.setVolume(volume);
        }
    }

    public boolean isRendering() {
        // The first-frame flag is reset on every setActive call, so a reused holder does not count
        // until it draws again.
        return this.firstFrameRendered && this.playerHolder != null && this.playerHolder.isRendering();
    }

    public float getPixelAspectRatio() {
        return this.playerHolder == null ? 1f : (this.playerHolder.getPlaybackParameters() == null ? this.playerHolder.getDefaultPlaybackParameters().pitch : this.playerHolder.getPlaybackParameters().pitch);
    }


    public PlayerUtils.VideoSize getVideoSize() {
        // With no holder or no video format yet, an empty VideoSize is returned.
        final Format format = this.playerHolder == null ? null : playerHolder.getVideoFormat();
        if (format == null)
            return new PlayerUtils.VideoSize();
        // When rotationDegrees is 90 or 270, width and height swap roles.
        boolean rotate = format.rotationDegrees == 90 || format.rotationDegrees == 270;
        int videoWidth = rotate ? format.height : format.width;
        int videoHeight = rotate ? format.width : format.height;
        if (format.pixelWidthHeightRatio == 1)
            return new PlayerUtils.VideoSize(videoWidth, videoHeight);
        // A pixelWidthHeightRatio above 1 widens and one below 1 heightens: 640x480 with 2 gives
        // 1280x480, and with 0.5 gives 640x960.
        float widthRatio = format.pixelWidthHeightRatio > 1 ? format.pixelWidthHeightRatio : 1f;
        float heightRatio = format.pixelWidthHeightRatio < 1 ? format.pixelWidthHeightRatio : 1f;
        return new PlayerUtils.VideoSize((int) (videoWidth * widthRatio), (int) (videoHeight / heightRatio));
    }

    public long getBufferedPosition() {
        return this.playerHolder == null ? 0 : this.playerHolder.getBufferedPosition();
    }

    public void setVideoQuality(final int videoQuality) {
        // Stored even when no adaptive selection exists yet.
        this.sourceType = videoQuality;
        final ExoAdaptiveVideoSelection selectionOverride = adaptiveSelector.getSelection();
        if (selectionOverride != null) {
            // -2 is the automatic entry that getAvailableQualities puts first, and it maps to
            // selectTrack(-1). Any other value is looked up among the selection's quality values,
            // and that value's key is selected. For example, with qualities {0: 360, 1: 720},
            // choosing 720 gives index 1, key 1, so selectTrack(1).
            if (videoQuality == -2) {
                selectionOverride.selectTrack(-1);
            } else {
                selectionOverride.selectTrack(selectionOverride.getQualities().keyAt(selectionOverride.getQualities().indexOfValue(videoQuality)));
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        // A texture saved by the base class is preferred over the new one so that playback can
        // continue on its earlier surface. The code proceeds when there is no holder, the holder
        // has no surface, or nothing was saved.
        SurfaceTexture sourceTexture = getSavedSurfaceTexture();
        if (this.playerHolder == null || !this.playerHolder.hasSurface() || sourceTexture == null) {
            SurfaceTexture texture = sourceTexture != null ? sourceTexture : surface;
            if (texture != null) {
                L.debug("onSurfaceTextureAvailable : " + texture.hashCode() + " -> " + (surface != null ? surface.hashCode() : null) + " p=" + this.playerHolder + " " + width + "x" + height);
                // When a source was opened but the holder was dropped, as after deactivate, the
                // player is prepared again from position 0.
                if (mediaSource != null && playerHolder == null)
                    preparePlayer(mediaSource, 0, repeatMode);
                commandHandler.setSurfaceTexture(texture);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The surface is detached from the player before the base class handles the destruction.
        commandHandler.setSurfaceTexture(null);
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    public long getPositionUs() {
        return this.playerHolder == null ? 0 : this.playerHolder.getPositionUs();
    }

    public boolean isLooping() {
        return repeatMode == 2;
    }

    public List<Integer> getAvailableQualities() {
        final List<Integer> sources = new ArrayList<>();
        final ExoAdaptiveVideoSelection selectionOverride = adaptiveSelector.getSelection();
        if (selectionOverride != null) {
            final SparseIntArray qualities = selectionOverride.getQualities();
            for (int i = 0, size = qualities.size(); i < size; i++) {
                sources.add(qualities.valueAt(i));
            }
            // The automatic entry -2 is added, at the front, only when there is a real choice. For
            // example, {360, 720, 1080} gives [-2, 1080, 720, 360], while a single 480 gives just
            // [480].
            if (sources.size() > 1) {
                Collections.sort(sources, keyComparator);
                sources.add(0, -2);
            }
        }
        return sources;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    @Override
    public void onCues(List<Cue> subtitles) {
        // Subtitle cues are dropped when no listener is set.
        if (this.subtitleListener != null) {
            this.subtitleListener.onCues(subtitles);
        }
    }

    public void open(final String url, final String title, final int contentType, final boolean looping, final boolean mediaHasQualities,
            boolean withCache, long startPosition) {
        this.sourceType = contentType;
        if (this.playerHolder != null) {
            // An existing holder is stopped without a reset, and preparePlayer later reuses it.
            this.playerHolder.stop(false);
        }

        final String vigoTag = VigoBridgeInstance.getPlayerTag(withCache);
        // The previous source's duration and position are reported to Vigo before it is replaced.
        if (mediaSource != null) {
            vigoDelegate.onRelease(getDuration(), getCurrentPosition());
        }
        analyticsListener.setUrl(url);
        // Content type -2 means an HLS stream; every other type is loaded progressively with the
        // shared extractors factory. Vigo receives 100 as the quality for HLS, and for progressive
        // media the content type, or -1 when the media has no qualities.
        if (contentType == -2) {
            mediaSource = new HlsMediaSource.Factory(this.streamDataFactory).createMediaSource(Uri.parse(url));
            vigoDelegate.onOpen(url, 100, (short) -1, vigoTag, title);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(this.streamDataFactory).setExtractorsFactory(extractorsFactory).createMediaSource(Uri.parse(url));
            vigoDelegate.onOpen(url, mediaHasQualities ? contentType : -1, (short) -1, vigoTag, title);
        }
        // Looping maps to ExoPlayer repeat mode 2 (all), otherwise 0 (off).
        repeatMode = looping ? 2 : 0;
        preparePlayer(mediaSource, startPosition, repeatMode);
    }


    public void setLooping(boolean looping) {
        // Stored for the next prepare and applied at once when a holder exists.
        repeatMode = looping ? 2 : 0;
        if (playerHolder != null) {
            playerHolder.setRepeatMode(repeatMode);
        }
    }

    public void setPlaybackSpeed(float speed) {
        // Like setVolume, this is ignored without a holder or while idle. The pitch stays at 1.
        if (this.playerHolder != null && !isIdle()) {
            this.playerHolder.setPlaybackParameters(new PlaybackParameters(speed, 1f));
        }
    }

    public void setSubtitleListener(TextOutput subtitleListener) {
        this.subtitleListener = subtitleListener;
    }

    public void deactivate() {
        setActive(false);
    }

    /**
     * Shared by every player instance, as is the bandwidth meter below, so bandwidth estimates
     * build up across players.
     */
    private static final ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private class PlayerEventListener extends ExoMediaSourceAnalyticsListener {

        /**
         * Points to the outer player so the listener callbacks can pass it to the player listener.
         */
        final ExoVideoPlayer player;

        private PlayerEventListener() {
            this.player = ExoVideoPlayer.this;
        }

        public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            L.info("onVideoSizeChanged " + width + "x" + height);
            player.getPlayerListener().onVideoSizeChanged(player, width, height);
        }

        public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, int trackType, Format format) {
            // The adaptive selection is told the new format first, then Vigo gets its bitrate
            // along with the current duration and position.
            final ExoAdaptiveVideoSelection selectionOverride = adaptiveSelector.getSelection();
            if (selectionOverride != null) {
                selectionOverride.onFormatChanged(format);
            }
            vigoDelegate.onFormatChanged(format.bitrate, player.getDuration(), player.getCurrentPosition());
        }

        public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Surface surface) {
            // This flag gates isRendering. The PLAYER.SUCCESS event is logged once per app
            // version.
            firstFrameRendered = true;
            player.getPlayerListener().onFirstFrameRendered(player);
            VkTracker.INSTANCE.trackEvent(Event.builder().name("PLAYER.SUCCESS").logType(Event.LogType.ONCE_PER_VERSION).build());
        }

        public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
            // Every playback error is reported as error code 0; code 1 is used for unsupported
            // formats below.
            player.getPlayerListener().onError(player, 0);
        }

        public void onMediaLoaded(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // Each completed load's request URI is reported to Vigo when a data spec is present.
            if (loadEventInfo.dataSpec != null) {
                vigoDelegate.onLoad(loadEventInfo.dataSpec.uri);
            }
            // Applies only when dataType is 1 (media) and format checks are enabled. An unsupported
            // trackFormat stops the holder and reports error 1 to the listener.
            if (mediaLoadData.dataType == 1) {
                if (PlayerUtils.Settings.INSTANCE.isFormatCheckEnabled()
                        && !adaptiveSelector.isFormatSupported(mediaLoadData.trackFormat)) {
                    if (playerHolder != null) {
                        playerHolder.stopOnError();
                    }
                    player.getPlayerListener().onError(player, 1);
                }
            }
        }
    }

}
