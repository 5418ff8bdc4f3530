package com.vk.media.player.utils

/** The video player's settings and the values its callers pass. */
class PlayerUtils {

    /** Switches of the video player. */
    object Settings {
        /** Keeps a video's SurfaceTexture when its view goes, for the next view that shows the player. */
        var textureMode = true

        /** Stops a stream whose video format no decoder of the device plays. */
        var isFormatCheckEnabled = true
    }

    /** What a player is made for: the video it plays, when known. */
    class PlayerOptions @JvmOverloads constructor(val videoInfo: VideoInfo? = null)

    /** The video a player plays: its duration in seconds, 0 when unknown. */
    class VideoInfo(val duration: Int)

    /** A video's size in pixels as shown; 0x0 while no video format is known. */
    class VideoSize @JvmOverloads constructor(val width: Int = 0, val height: Int = 0)
}
