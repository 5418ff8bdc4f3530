/*
 * Links a TextureView to the app's player: bind makes the player the surface texture listener and,
 * through onAttachTo, swaps in a texture the player already holds, so the picture carries across
 * views.
 */
package com.vk.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.vk.media.player.video.VideoPlayerTexture

/** The picture of a video: a TextureView the app's player draws into. */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {

    /** Something with ads to show beside a video. */
    interface AdsDataProvider {
        fun showAds(context: Context)
    }

    /** Lets the player draw here; a texture the player kept from an earlier view is shown instead of this view's own. */
    fun bind(player: VideoPlayerTexture) {
        // The player receives the texture's available, size-changed, destroyed and updated
        // callbacks.
        surfaceTextureListener = player
        player.onAttachTo { texture -> if (texture != null && texture != surfaceTexture) setSurfaceTexture(texture) }
    }
}
