/*
 * Plays a queue of tracks using one MediaPlayer at a time. Both play methods set queue and refer
 * and pass a track to open, which releases any earlier MediaPlayer, then creates and prepares a
 * new one for the track's url without blocking. Its callbacks move state from PREPARING to PLAYING
 * or PAUSED, open the next queued track on completion, and stop on error. Every change is reported
 * to the listeners.
 */
package com.vk.music.model

import android.media.MediaPlayer
import android.util.Log
import com.vk.dto.music.MusicTrack
import com.vk.music.PlayerRefer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's audio player: plays a queue of tracks one after another on the platform MediaPlayer,
 * from each track's address, and tells its listeners of every change.
 */
class PlayerModel {
    enum class State { IDLE, PREPARING, PLAYING, PAUSED }

    interface Listener {
        fun onPlayerChanged(model: PlayerModel)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private var player: MediaPlayer? = null

    var state = State.IDLE
        private set
    var currentTrack: MusicTrack? = null
        private set
    var queue: List<MusicTrack> = emptyList()
        private set
    var refer: PlayerRefer? = null
        private set

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Plays the track, then those after it in tracks. */
    fun play(track: MusicTrack, tracks: List<MusicTrack>, refer: PlayerRefer?) {
        // The queue is a copy, so later changes to the caller's list do not reach it; a track
        // missing from tracks is queued alone.
        queue = if (tracks.contains(track)) ArrayList(tracks) else listOf(track)
        this.refer = refer
        open(track, true)
    }

    /** Puts the tracks (shuffled, if asked) in the queue at its first one, playing it when autoPlay. */
    fun play(tracks: List<MusicTrack>, shuffle: Boolean, autoPlay: Boolean, refer: PlayerRefer?) {
        // With an empty list nothing changes: queue, refer and the current track stay as they
        // were.
        if (tracks.isEmpty()) return
        queue = if (shuffle) tracks.shuffled() else ArrayList(tracks)
        this.refer = refer
        open(queue[0], autoPlay)
    }

    fun isCurrent(track: MusicTrack) = track == currentTrack

    /** The track is the current one and plays or is about to. */
    fun isPlaying(track: MusicTrack) = isCurrent(track) && (state == State.PLAYING || state == State.PREPARING)

    /** Pauses a playing track, or plays a paused one. */
    fun togglePause() {
        val p = player ?: return
        when (state) {
            // Only PLAYING and PAUSED switch; while IDLE or PREPARING the call returns without
            // notifying.
            State.PLAYING -> { p.pause(); state = State.PAUSED }
            State.PAUSED -> { p.start(); state = State.PLAYING }
            else -> return
        }
        notifyChanged()
    }

    fun stop() {
        player?.release()
        player = null
        currentTrack = null
        state = State.IDLE
        notifyChanged()
    }

    private fun open(track: MusicTrack, autoPlay: Boolean) {
        // Releasing first keeps at most one MediaPlayer alive at a time.
        player?.release()
        currentTrack = track
        state = State.PREPARING
        val p = MediaPlayer()
        player = p
        p.setOnPreparedListener {
            if (autoPlay) {
                it.start()
                state = State.PLAYING
            } else {
                // Without autoPlay the track is prepared but left PAUSED, so togglePause can start
                // it.
                state = State.PAUSED
            }
            notifyChanged()
        }
        p.setOnCompletionListener { next() }
        p.setOnErrorListener { _, what, extra ->
            Log.w("PlayerModel", "Can't play ${track.url}: $what $extra")
            stop()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and move on to the next track.
            true
        }
        try {
            p.setDataSource(track.url)
            p.prepareAsync()
        } catch (e: Exception) {
            Log.w("PlayerModel", "Can't play ${track.url}", e)
            stop()
            // stop has already notified with IDLE, so returning skips the PREPARING notification
            // below.
            return
        }
        notifyChanged()
    }

    private fun next() {
        val index = queue.indexOf(currentTrack)
        // After the last track, or when the current track is no longer in the queue, the player
        // stops. In a queue of three, the end of the third track calls stop.
        if (index >= 0 && index + 1 < queue.size) open(queue[index + 1], true) else stop()
    }

    private fun notifyChanged() = listeners.forEach { it.onPlayerChanged(this) }
}
