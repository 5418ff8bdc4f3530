/*
 * Prepares the test application before the app's own startup. It gives the native library
 * directory a real path, resets the API server's store and saves that server's host under the API
 * host preference, then hands over to the parent's onCreate.
 */
package com.dalsaza.lite;

import android.preference.PreferenceManager;

import com.vk.api.base.ApiConfig;

import apiserver.ApiServer;

/**
 * The device's and the host's part: Fresco's native loader reads nativeLibraryDir, which
 * Robolectric leaves unset, and the API host setting points at the stand-in server, whose store
 * starts afresh for each test.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        try {
            ApiServer.get().reset();
            // commit, unlike apply, writes synchronously, so the host is stored before
            // super.onCreate runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(ApiConfig.KEY_HOST, ApiServer.get().host()).commit();
        } catch (java.io.IOException e) {
            // onCreate cannot throw checked exceptions, so a server failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
