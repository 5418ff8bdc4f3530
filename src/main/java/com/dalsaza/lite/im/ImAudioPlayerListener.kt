/*
 * Passes player events on to ImAudioPlayer. State changes and track-list changes both end in
 * onStateChanged2. Position updates are copied onto the current AudioTrack before onTrackUpdated
 * is called. Buffering updates only change the track's buffering flag and its progress.
 */
package com.dalsaza.lite.im

import com.vk.im.ui.media.audio.AudioTrack
import com.dalsaza.lite.audio.player.Player
import com.dalsaza.lite.audio.player.PlayerListener
import com.dalsaza.lite.audio.player.PlayerState
import com.dalsaza.lite.audio.player.PlayerTrack
import com.dalsaza.lite.audio.player.TrackInfo

internal class ImAudioPlayerListener(private val audioPlayer: ImAudioPlayer) : PlayerListener {

    override fun onPlayerChanged(player: Player) {

    }

    override fun onStateChanged(state: PlayerState, trackInfo: TrackInfo?) {
        audioPlayer.onStateChanged2()
    }

    override fun onTrackInfoChanged(trackInfo: TrackInfo) {
        val track: AudioTrack? = audioPlayer.getTrack()
        track?.setPosition(trackInfo.getPosition())
        audioPlayer.onTrackUpdated()
    }

    override fun onTrackListChanged(list: MutableList<PlayerTrack>) {
        audioPlayer.onStateChanged2()
    }

    override fun onBufferingChanged(trackInfo: TrackInfo) {
        val percent = trackInfo.getBufferingPercent()
        // Example: 40 percent sets buffering on with progress 0.4, while 100 or more turns
        // buffering off and sets progress to 1. No ImAudioPlayer callback follows either case.
        if(percent < 100) {
            audioPlayer.getTrack()?.setBuffering(true)
            audioPlayer.getTrack()?.setBufferingProgress(percent / 100f)
        } else {
            audioPlayer.getTrack()?.setBuffering(false)
            audioPlayer.getTrack()?.setBufferingProgress(1f)
        }
    }
}
