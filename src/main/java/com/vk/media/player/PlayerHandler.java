/*
 * The lifecycle, focus and buffer events a video view sends to its player. onAttachTo hands over
 * the view's SurfaceStateListener, through which the player can point the view to a texture it
 * kept from an earlier view.
 */
package com.vk.media.player;

import android.graphics.SurfaceTexture;

/** What a video view tells the player it shows. */
public interface PlayerHandler {

    /** Told which texture the player draws into: the one kept from an earlier view, or null when it is gone. */
    interface SurfaceStateListener {
        void onSurfaceTextureChanged(SurfaceTexture texture);
    }

    /** The view now shows the player. */
    void onAttachTo(SurfaceStateListener surfaceStateListener);

    void onResume();

    void onPause();

    void onStop();

    /** The view took or lost the focus; removeFromActive when it also leaves the views that play. */
    void onFocusChanged(boolean focused, boolean removeFromActive);

    /** How much of the video, in percent, a player that does not play loads ahead. */
    void onBufferPercent(int percent);
}
