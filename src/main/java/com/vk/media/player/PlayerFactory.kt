/*
 * Creates ExoVideoPlayer instances for video views and owns the single HandlerThread named
 * VideoPlayer on which their work is queued. The thread starts on the first use of playerThread,
 * and playerHandler, built lazily on its looper, runs posted runnables in FIFO order.
 */
package com.vk.media.player

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.vk.media.player.utils.PlayerUtils
import com.vk.media.player.video.ExoVideoPlayer
import com.vk.media.player.video.VideoPlayerTexture

/** Makes the video players of the app's video views; all of them run on one player thread. */
class PlayerFactory {
    companion object {
        /** The thread each player's holder is made and commanded on. */
        val playerThread: HandlerThread by lazy { HandlerThread("VideoPlayer").apply { start() } }

        private val playerHandler by lazy { Handler(playerThread.looper) }

        /** Queues the runnable on the player thread, after what is queued there already. */
        @JvmStatic
        fun runOnPlayerThread(runnable: Runnable) {
            // The runnable runs later even when this is called on the player thread itself.
            playerHandler.post(runnable)
        }

        /** A player for one video view. */
        @JvmStatic
        fun createPlayer(context: Context, options: PlayerUtils.PlayerOptions): VideoPlayerTexture = ExoVideoPlayer(context, options)
    }
}
