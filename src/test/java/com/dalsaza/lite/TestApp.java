package com.dalsaza.lite;

/** The device's part: Fresco's native loader reads nativeLibraryDir, which Robolectric leaves unset. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
