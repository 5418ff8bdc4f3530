/* Stand-in for the native voice engine's watcher of the app's activities; the native side only records that the app went to the background. */
package ru.pelraro.voip2;

import java.util.HashSet;
import java.util.Set;

class OsMonitor {
    boolean _isActivityBackground;
    long _ptrOsMonitorContext;
    private boolean started;
    private final Set<Object> activitiesInProgress = new HashSet<>();
    /** What the native side was last told. */
    boolean nativeInBackground;

    Set<Object> _activitiesInProgress() {
        return activitiesInProgress;
    }

    boolean _isStarted() {
        return started;
    }

    void start(long context) {
        _ptrOsMonitorContext = context;
        started = true;
    }

    void nativeOnGoneToBackground(long context, boolean inBackground) {
        nativeInBackground = inBackground;
    }
}
