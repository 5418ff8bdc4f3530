package com.vk.attachpicker.events

import java.lang.ref.WeakReference

/**
 * An event bus: each event sent is heard by the listeners registered for its type, in order. It
 * holds listeners weakly, so a screen's listener goes with the screen.
 */
class NotificationCenter {
    private val listeners = ArrayList<Pair<Int, WeakReference<NotificationListener<*>>>>()

    fun register(type: Int, listener: NotificationListener<*>) {
        listeners.add(type to WeakReference(listener))
    }

    fun unregister(listener: NotificationListener<*>) {
        listeners.removeAll { it.second.get().let { l -> l == null || l === listener } }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmOverloads
    fun sendEvent(type: Int, entry: Any?, sourceId: Int = 0) {
        for ((t, ref) in listeners.toList()) {
            val listener = ref.get() as NotificationListener<Any?>?
            if (t == type && listener != null) listener.onNotification(type, sourceId, entry)
        }
    }
}
