/*
 * Adds settable recording options to RecorderBase, and getRecordingType reads the kind from them.
 */
package com.vk.media.camera;

import com.vk.media.recorder.RecorderBase;

/** A recorder of the camera's preview, of the kind its options name (ORIGINAL by default). */
public abstract class CameraRecorder extends RecorderBase {
    private CameraObject.RecordingOptions recordingOptions;

    public void setRecordingOptions(CameraObject.RecordingOptions recordingOptions) {
        this.recordingOptions = recordingOptions;
    }

    public CameraObject.RecordingOptions getRecordingOptions() {
        return recordingOptions;
    }

    @Override
    public RecordingType getRecordingType() {
        // A missing options object and options with a null type both fall back to ORIGINAL.
        return recordingOptions != null && recordingOptions.type != null ? recordingOptions.type : RecordingType.ORIGINAL;
    }
}
