/*
 * A process-wide singleton whose recording flag any thread may set and read. The field is
 * volatile, so a write is visible to the next read on another thread.
 */
package com.vk.media.camera;

/** The app's one camera state: whether a recorder is recording now. */
public class CameraHolder {
    private static final CameraHolder instance = new CameraHolder();
    private volatile boolean recording;

    public static CameraHolder getInstance() {
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
