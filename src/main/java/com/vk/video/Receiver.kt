/*
 * Listener that one VideoFileController registers: on a matching broadcast it sets added on the
 * controller's video and tells each of the controller's listeners.
 */
package com.vk.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vk.dto.common.VideoFile
import java.lang.ref.WeakReference

/**
 * Hears "VIDEO_MOVED": the video (extra "video") went into an album of the current user, so it is
 * among the user's videos now. Holds the controller weakly, so a forgotten one can go.
 */
class Receiver(private val controller: WeakReference<VideoFileController>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val owner = controller.get() ?: return
        // A broadcast for a different video, or one with no VideoFile extra, is ignored; the match
        // uses VideoFile's equals.
        if (intent.getSerializableExtra("video") as? VideoFile != owner.video) return
        owner.video.added = true
        owner.listeners.forEach { it.onVideoChanged(owner.video) }
    }
}
