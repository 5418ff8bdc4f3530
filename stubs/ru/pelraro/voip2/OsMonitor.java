/* Stand-in for the native voice engine's watcher of the app's activities; the native side only records that the app went to the background. */
package ru.pelraro.voip2;

import java.util.HashSet;
import java.util.Set;

class OsMonitor {
    boolean _isActivityBackground;
    long _ptrOsMonitorContext;
    private final Set<Object> activitiesInProgress = new HashSet<>();
    /** What the native side was last told. */
    boolean nativeInBackground;

    Set<Object> _activitiesInProgress() {
        return activitiesInProgress;
    }

    /** Started once the native side has given its context. */
    boolean _isStarted() {
        return _ptrOsMonitorContext != 0;
    }

    void nativeOnGoneToBackground(long context, boolean inBackground) {
        nativeInBackground = inBackground;
    }
}
