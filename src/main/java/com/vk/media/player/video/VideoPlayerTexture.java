/*
 * Base for players that draw into a TextureView's SurfaceTexture and can carry that texture from
 * one view to the next. As the view's SurfaceTextureListener it sees textures come and go. In
 * texture mode it holds on to the first texture, refuses its release, and on each later attach or
 * new texture points the SurfaceStateListener given by onAttachTo back to it. Lifecycle and focus
 * callbacks are empty here for subclasses to fill in, and a no-op PlayerListener takes calls when
 * none is set.
 */
package com.vk.media.player.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.vk.media.player.PlayerHandler;
import com.vk.media.player.utils.PlayerUtils;

/**
 * A video player that draws into the SurfaceTexture of the TextureView whose listener it is. In
 * texture mode it keeps the first texture it gets when that view goes (the view then leaves it
 * unreleased), and hands it to the view it is attached to next, which shows the same frames.
 * The constructor only stores its arguments: subclass fields are not set yet while it runs.
 */
public abstract class VideoPlayerTexture implements PlayerHandler, TextureView.SurfaceTextureListener {

    /** What the player tells its view. */
    public interface PlayerListener {
        void onVideoSizeChanged(VideoPlayerTexture player, int width, int height);

        void onFirstFrameRendered(VideoPlayerTexture player);

        /** Error 1: the device plays no stream of the video's format; 0: the stream failed to load or play. */
        void onError(VideoPlayerTexture player, int error);
    }

    /**
     * A do-nothing listener, so callers of getPlayerListener never need a null check.
     */
    private static final PlayerListener NO_LISTENER = new PlayerListener() {
        @Override
        public void onVideoSizeChanged(VideoPlayerTexture player, int width, int height) {
        }

        @Override
        public void onFirstFrameRendered(VideoPlayerTexture player) {
        }

        @Override
        public void onError(VideoPlayerTexture player, int error) {
        }
    };

    private final Context appContext;
    private final PlayerUtils.PlayerOptions playerOptions;
    private final boolean textureMode;
    private PlayerListener playerListener = NO_LISTENER;
    private SurfaceStateListener surfaceStateListener;
    /**
     * Once set, this class never clears it, so every later view is pointed back to the same
     * texture.
     */
    private SurfaceTexture savedSurfaceTexture;

    protected VideoPlayerTexture(Context context, PlayerUtils.PlayerOptions playerOptions, boolean textureMode) {
        this.appContext = context.getApplicationContext();
        this.playerOptions = playerOptions;
        this.textureMode = textureMode;
    }

    public Context getAppContext() {
        return appContext;
    }

    public PlayerUtils.VideoInfo getVideoInfo() {
        // null when the player was made without options.
        return playerOptions != null ? playerOptions.getVideoInfo() : null;
    }

    public PlayerListener getPlayerListener() {
        return playerListener;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        // Passing null resets it to the no-op listener.
        this.playerListener = playerListener != null ? playerListener : NO_LISTENER;
    }

    /** The texture kept in texture mode, or null. */
    public SurfaceTexture getSavedSurfaceTexture() {
        return savedSurfaceTexture;
    }

    @Override
    public void onAttachTo(SurfaceStateListener surfaceStateListener) {
        this.surfaceStateListener = surfaceStateListener;
        // A view that attaches after a texture was kept is pointed to that texture at once.
        if (surfaceStateListener != null && savedSurfaceTexture != null)
            surfaceStateListener.onSurfaceTextureChanged(savedSurfaceTexture);
    }

    // The view's lifecycle: the player that extends this one acts on it.

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFocusChanged(boolean focused, boolean removeFromActive) {
    }

    @Override
    public void onBufferPercent(int percent) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // For example, in texture mode view A brings T1, which is kept with no callback because it
        // is the one shown. View B then brings T2, and its listener is told to show T1 instead.
        if (textureMode && savedSurfaceTexture == null)
            savedSurfaceTexture = surface;
        // A new view shows the kept texture instead of its own.
        if (savedSurfaceTexture != null && savedSurfaceTexture != surface && surfaceStateListener != null)
            surfaceStateListener.onSurfaceTextureChanged(savedSurfaceTexture);
    }

    /** In texture mode the kept texture survives its view: false tells the view not to release it. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == savedSurfaceTexture)
            return false;
        // Without a kept texture the player loses its target, so the listener hears null. When a
        // different texture goes while one is kept, nothing changes for the player.
        if (surfaceStateListener != null && savedSurfaceTexture == null)
            surfaceStateListener.onSurfaceTextureChanged(null);
        // True lets TextureView release that texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
