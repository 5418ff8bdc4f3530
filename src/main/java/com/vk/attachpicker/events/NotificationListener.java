/*
 * The callback a NotificationCenter calls for each matching registered event.
 */
package com.vk.attachpicker.events;

/** Hears the events of a {@link NotificationCenter} of the types it was registered for. */
public interface NotificationListener<T> {
    void onNotification(int type, int sourceId, T entry);
}
