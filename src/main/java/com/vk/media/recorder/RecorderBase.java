/*
 * Base recorder that holds the prepared and recording flags and mirrors the recording flag into
 * the CameraHolder singleton; subclasses set prepared and name their RecordingType.
 */
package com.vk.media.recorder;

import com.vk.media.camera.CameraHolder;

/**
 * A recorder's state: prepared, recording, and the kind of recording it makes. Starting and stopping
 * also tell {@link CameraHolder}, which answers whether the camera records at all.
 */
public abstract class RecorderBase {

    /** ORIGINAL records the camera as it is; LOOP records a clip that plays back and forth. */
    public enum RecordingType {
        ORIGINAL, LOOP
    }

    private boolean prepared;
    private boolean recording;

    public boolean isPrepared() {
        return prepared;
    }

    protected void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts recording; a recorder must be prepared first. */
    public void start() {
        // Starting twice is allowed and tells CameraHolder again.
        if (!prepared)
            throw new IllegalStateException("not prepared");
        recording = true;
        CameraHolder.getInstance().setRecording(true);
    }

    public void stop() {
        // Guarded so that a stop without a start, or a second stop, leaves CameraHolder untouched.
        if (recording) {
            recording = false;
            CameraHolder.getInstance().setRecording(false);
        }
    }

    /** Stops recording and drops the prepared state. */
    public void release() {
        // Stopping first means a release always clears the camera's recording flag.
        stop();
        prepared = false;
    }

    public abstract RecordingType getRecordingType();
}
