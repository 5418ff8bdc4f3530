/*
 * Keeps a list of type and listener pairs under the object's lock and, on each event, calls every
 * listener whose registered type matches. A listener may appear under several types, or twice
 * under one, and then hears a matching event once per pair.
 */
package com.vk.attachpicker.events;

import java.util.ArrayList;
import java.util.List;

/** Sends events of numbered types to the listeners registered for each type, on the sender's thread. */
public class NotificationCenter {
    /**
     * Each element is a two-slot array: the boxed type, then the listener.
     */
    private final List<Object[]> listeners = new ArrayList<>();

    public synchronized void register(int type, NotificationListener<?> listener) {
        listeners.add(new Object[]{type, listener});
    }

    /** Takes the listener off every type it was registered for. */
    public synchronized void unregister(NotificationListener<?> listener) {
        // Walks backwards so that removing an element does not shift the next one past the index;
        // listeners are matched by identity, not equals.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener) {
                listeners.remove(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void sendEvent(int type, Object entry) {
        List<Object[]> all;
        // Only the copy is made under the lock; listeners are called outside it and iterate the
        // copy, so one may register or unregister during delivery.
        synchronized (this) {
            all = new ArrayList<>(listeners);
        }
        for (Object[] registered : all) {
            // The source id passed on is always 0.
            if ((int) registered[0] == type) {
                ((NotificationListener<Object>) registered[1]).onNotification(type, 0, entry);
            }
        }
    }
}
