/*
 * Keeps at most one ImBridgesInstance for the whole process. start creates and starts it, and stop
 * stops and clears it. Double-checked locking on a volatile field stops concurrent callers from
 * creating or stopping it twice.
 */
package com.dalsaza.lite.im.bridge;

import android.content.Context;

public class ImBridgesToVkApp {
    private static final Object lock = new Object();

    private static volatile ImBridgesInstance instance;

    public ImBridgesToVkApp() {

    }

    public static void stop() {
        // Unlocked fast path. The field is checked again under the lock before acting.
        if (instance == null) {
            return;
        }

        synchronized (lock) {
            if (instance != null) {
                instance.stop();
                instance = null;
            }
        }
    }

    public static void start(Context context) {
        if (instance != null) {
            return;
        }

        synchronized (lock) {
            if (instance == null) {
                instance = new ImBridgesInstance(context);
                instance.start();
            }
        }
    }
}
