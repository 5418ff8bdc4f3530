/*
 * Writes one info-level log line per attach; nothing is sent or stored.
 */
package com.vk.attachpicker.fragment

import android.util.Log

/** Logs what was attached from the gallery, how and to whom. */
object StoryReporter {
    enum class Action { SEND_MESSAGE }

    enum class AttachType { PHOTO, VIDEO, STORY }

    enum class Gesture { TAP }

    fun reportAttach(action: Action, type: AttachType, gesture: Gesture, peerId: Int) {
        // For example SEND_MESSAGE, PHOTO, TAP and peer 5 log as "send_message photo tap peer=5".
        Log.i("StoryReporter", "${action.name.toLowerCase()} ${type.name.toLowerCase()} ${gesture.name.toLowerCase()} peer=$peerId")
    }
}
