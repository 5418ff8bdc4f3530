/*
 * Keeps a list of Listeners without duplicates, judged by equals, and calls each of them once from
 * onDestroy. The loop runs over a copy, so a listener may remove itself during its call. The list
 * is cleared afterwards, which also drops any listener added during the loop without calling it.
 */
package com.vk.core.widget;

import java.util.ArrayList;
import java.util.List;

/** Passes the end of the host screen to the parts inside it that hold resources. */
public class LifecycleHandler {
    public interface Listener {
        void onDestroy();
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The host is gone: every listener hears it once. */
    public void onDestroy() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
        listeners.clear();
    }
}
