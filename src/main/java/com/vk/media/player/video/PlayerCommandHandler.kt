/*
 * Serializes player commands onto the handler's looper. Each public method packs a command code
 * and its arguments into a Message, and handleMessage applies it to the ExoPlayerHolder on that
 * thread. While no holder is set, handled messages are copied into pending and replayed in arrival
 * order once setPlayerHolder receives a non-null holder.
 */
package com.vk.media.player.video

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.vk.media.player.exo.ExoPlayerHolder
import java.lang.ref.WeakReference

class PlayerCommandHandler(looper: Looper) : Handler(looper) {

    companion object {
        private const val CMD_PLAY = 0
        private const val CMD_TERMINATE = 1
        private const val CMD_SEEK = 2
        private const val CMD_REPEAT = 3
        private const val CMD_SET_SURFACE = 4
        private const val CMD_SET_VOLUME = 5
        private const val CMD_BUFFER_PERCENT = 6
    }

    /**
     * Held weakly. Commands that come while no holder is set wait in pending and run, in order,
     * when one is set.
     */
    private var playerRef = WeakReference<ExoPlayerHolder?>(null)
    private val pending = ArrayList<Message>()

    /**
     * Object payloads (seek position, surface, volume) travel in obj, while flags and the buffer
     * percent travel in arg1. Each message is queued at the end, so commands run in the order they
     * were sent.
     */
    fun sendCommand(obj: Any?, arg1: Int, arg2: Int, what: Int) {
        val msg = obtainMessage(what)
        msg.obj = obj
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.sendToTarget()
    }

    fun play() {
        sendCommand(null, 1, 0, CMD_PLAY)
    }

    fun pause() {
        sendCommand(null, 0, 0, CMD_PLAY)
    }

    fun stop() {
        sendCommand(null, 0, 1, CMD_PLAY)
    }

    fun release() {
        sendCommand(null, 0, 0, CMD_TERMINATE)
    }

    fun seekTo(position: Long) {
        sendCommand(position, 0, 0, CMD_SEEK)
    }

    fun setLooping(isLooping: Boolean) {
        sendCommand(null, if (isLooping) 1 else 0, 0, CMD_REPEAT)
    }

    fun setSurfaceTexture(surface: SurfaceTexture?) {
        sendCommand(surface, 0, 0, CMD_SET_SURFACE)
    }

    fun setVolume(volume: Int) {
        sendCommand(volume, 0, 0, CMD_SET_VOLUME)
    }

    fun setBufferPercent(percent: Int) {
        sendCommand(null, percent, 0, CMD_BUFFER_PERCENT)
    }

    fun setPlayerHolder(exoPlayerHolder: ExoPlayerHolder?) {
        playerRef = WeakReference(exoPlayerHolder)
        if (exoPlayerHolder != null) {
            // The replay runs on the caller's thread, and each copy is recycled after use.
            pending.forEach { handleMessage(it); it.recycle() }
            pending.clear()
        }
    }

    override fun handleMessage(msg: Message) {
        // The Looper recycles msg after this method returns, so a copy is queued instead. A holder
        // that has been garbage-collected also makes get() return null and sends commands here.
        val playerHolder = playerRef.get() ?: run { pending.add(Message.obtain(msg)); return }
        when (msg.what) {
            // An arg1 of 1 (play) sets playWhenReady, and 0 (pause or stop) clears it.
            CMD_PLAY -> playerHolder.setPlayWhenReady(msg.arg1 == 1)
            CMD_TERMINATE -> playerHolder.release()
            CMD_SEEK -> {
                // A null or non-Long obj seeks to 0.
                val position = msg.obj as? Long ?: 0L
                playerHolder.seekTo(position)
            }
            CMD_REPEAT -> playerHolder.setLooping(msg.arg1 == 1)
            CMD_SET_SURFACE -> playerHolder.setSurface(msg.obj as? SurfaceTexture)
            // The volume arrives boxed as an Int, so 1 becomes 1.0f.
            CMD_SET_VOLUME -> playerHolder.setVolume((msg.obj as Int).toFloat())
            CMD_BUFFER_PERCENT -> playerHolder.setBufferPercent(msg.arg1)
        }
    }
}
