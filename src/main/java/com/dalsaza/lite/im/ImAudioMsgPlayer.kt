/*
 * Connects voice-message playback in VoiceFacade to UI listeners and keeps all player state on the
 * main thread. acquire binds to VoiceFacade and registers this object for its callbacks, and
 * release undoes both. Engine callbacks may arrive on any thread and are moved to the main thread,
 * where updateTrack merges the reported track into currentTrack and notifies listeners. User
 * controls such as seeking, changing the playlist, changing the track and pausing first pass
 * through a storage permission request and only reach VoiceFacade from its callback.
 */
package com.dalsaza.lite.im

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.vk.audio.AudioMsgTrack
import com.vk.audio.R
import com.vk.audio.VoiceFacade
import com.vk.audio.VoiceListener
import com.vk.core.service.OnConnectionListener
import com.vk.core.util.ThreadUtils
import com.vk.im.ui.media.audiomsg.AudioMsgPlayer
import com.vk.im.ui.media.audiomsg.AudioMsgPlayerListener
import com.vk.permission.PermissionHelper
import java.lang.ref.WeakReference
import java.util.Collections

class ImAudioMsgPlayer : VoiceListener, OnConnectionListener, AudioMsgPlayer {

    /**
     * Local copy of the playlist, used only to decide whether a requested track may be played.
     */
    private val tracks = ArrayList<AudioMsgTrack>()
    private val listeners = ArrayList<AudioMsgPlayerListener>()
    private val tracksView = Collections.unmodifiableList(tracks)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Held weakly so the player does not keep the Activity alive, and empty until acquire stores
     * one.
     */
    private var activityRef = WeakReference<Activity>(null)

    /**
     * Private copy of the playing track, which updateTrack later changes in place through
     * updateFrom.
     */
    private var currentTrack: AudioMsgTrack? = null

    private var isPlaying = false
    private var isAcquired = false

    override fun onConnected() {
        // not implemented.
    }

    /**
     * State may only be touched on the main thread, so a call from another thread is posted to the
     * main handler instead of running directly.
     */
    override fun onTrackChanged(track: AudioMsgTrack?) {
        if (ThreadUtils.isMainThread()) {
            updateTrack(track)
        } else {
            mainHandler.post {
                updateTrack(track)
            }
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean, track: AudioMsgTrack?) {
        if (ThreadUtils.isMainThread()) {
            updateTrack(track, isPlaying)
        } else {
            mainHandler.post {
                updateTrack(track, isPlaying)
            }
        }
    }

    override fun onTrackListChanged(tracks: List<AudioMsgTrack>?) {
        // not implemented.
    }

    /**
     * Must be called on the main thread, and only once before each release; a second call throws.
     */
    fun acquire(activity: Activity) {
        if (isAcquired) {
            throw IllegalStateException("Already acquired!")
        }

        activityRef = WeakReference(activity)

        ThreadUtils.assertMainThread()

        isAcquired = true

        // Each session starts with an empty playlist and no current track.
        clearTracks()
        isPlaying = true

        VoiceFacade.bind(this as OnConnectionListener)
        VoiceFacade.addListener(this as OnConnectionListener, this)

        notifyListeners()
    }

    /**
     * Needs a live Activity from acquire, otherwise the !! throws a NullPointerException. The
     * action runs only through the callback passed to PermissionHelper.
     */
    private fun withStoragePermission(callback: () -> Unit) {
        val activity = activityRef.get()!!
        PermissionHelper.requestPermissions(activity, PermissionHelper.getStoragePermissions(), R.string.permissions_storage, R.string.permissions_storage, callback)
    }

    fun seekTo(pos: Float) {
        ThreadUtils.assertMainThread()
        withStoragePermission { setVoicePosition(pos) }
    }

    fun changeTrackList(tracks: List<AudioMsgTrack>, current: AudioMsgTrack?) {
        ThreadUtils.assertMainThread()
        withStoragePermission { replaceTracks(tracks, current) }
    }

    private fun setVoicePosition(pos: Float) {
        VoiceFacade.seekTo(pos)
    }

    /**
     * An empty list stops playback. A non-empty list is given to VoiceFacade as a new ArrayList,
     * so later changes to tracks do not reach it. current then goes through changeTrack, which
     * requests permission again.
     */
    private fun replaceTracks(tracks: List<AudioMsgTrack>, current: AudioMsgTrack?) {
        clearTracks()

        this.tracks.addAll(tracks)

        if (tracks.isNotEmpty()) {
            VoiceFacade.setPlaylist(ArrayList<AudioMsgTrack>(tracks))
            if (current != null) {
                changeTrack(current)
            }
        } else {
            VoiceFacade.stop()
        }

        notifyListeners()
    }

    private fun containsTrack(track: AudioMsgTrack): Boolean {
        // Matches by id rather than by object identity, so a different instance of a playlist
        // track is still accepted.
        return tracks.any { it.getId() == track.getId() }
    }

    fun changeTrack(track: AudioMsgTrack?) {
        ThreadUtils.assertMainThread()
        withStoragePermission { applyTrack(track) }
    }

    /**
     * null stops playback. A track that is not in the playlist is ignored, but listeners are still
     * notified.
     */
    private fun applyTrack(track: AudioMsgTrack?) {
        if (track == null) {
            currentTrack = null
            VoiceFacade.stop()
        } else if (containsTrack(track)) {
            currentTrack = track.copy()
            VoiceFacade.playTrack(currentTrack!!, "change track")
        }
        notifyListeners()
    }

    override fun removeListener(listener: AudioMsgPlayerListener) {
        ThreadUtils.assertMainThread()
        listeners.remove(listener)
    }

    override fun getPlayingTrack(): AudioMsgTrack? {
        ThreadUtils.assertMainThread()
        return currentTrack
    }

    /**
     * Throws if acquire has not been called since the last release.
     */
    fun release() {
        if (!isAcquired) {
            throw IllegalStateException("Already released!")
        }

        ThreadUtils.assertMainThread()
        VoiceFacade.removeListener(this as OnConnectionListener, this)
        VoiceFacade.unbind(this as OnConnectionListener)
        // Drops any posted updateTrack calls so that none runs after release.
        mainHandler.removeCallbacksAndMessages(null)

        isAcquired = false
        clearTracks()
        isPlaying = false
        notifyListeners()
    }

    /**
     * playing defaults to false, so a callback from onTrackChanged marks playback as stopped. The
     * first non-null track is copied, and later ones are merged into that same object.
     */
    private fun updateTrack(track: AudioMsgTrack?, playing: Boolean = false) {
        ThreadUtils.assertMainThread()
        isPlaying = playing
        if (track == null) {
            currentTrack = null
        } else {
            if (currentTrack == null) {
                currentTrack = track.copy()
            } else {
                currentTrack?.updateFrom(track)
            }
        }
        notifyListeners()
    }

    private fun clearTracks() {
        tracks.clear()
        currentTrack = null
    }

    override fun addListener(listener: AudioMsgPlayerListener) {
        ThreadUtils.assertMainThread()
        listeners.add(listener)
    }

    fun pause() {
        ThreadUtils.assertMainThread()

        withStoragePermission { play() }
    }

    private fun notifyListeners() {
        // A copy is looped over. A listener added or removed during a callback causes no
        // ConcurrentModificationException; the change counts from the next round.
        ArrayList(listeners).forEach {
            it.onPlayerStateChanged(this)
        }
    }

    private fun play() {
        VoiceFacade.playPause()
    }

    /**
     * Unlike the other controls, this skips the permission request and does not notify listeners
     * itself.
     */
    fun stop() {
        ThreadUtils.assertMainThread()

        VoiceFacade.stop()
    }
}
