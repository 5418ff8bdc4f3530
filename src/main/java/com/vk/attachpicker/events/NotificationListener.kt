package com.vk.attachpicker.events

/** Hears the events of the types it was registered for. */
interface NotificationListener<T> {
    fun onNotification(type: Int, sourceId: Int, entry: T)
}
