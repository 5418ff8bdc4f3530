/*
 * RecordingOptions is an immutable pair that CameraRecorder reads for the recording's kind.
 */
package com.vk.media.camera;

import com.vk.media.recorder.RecorderBase;

/** Values the camera screen hands to its recorders. */
public class CameraObject {

    /** What a recording is: its kind and the file it goes to. */
    public static class RecordingOptions {
        public final RecorderBase.RecordingType type;
        public final String file;

        public RecordingOptions(RecorderBase.RecordingType type, String file) {
            this.type = type;
            this.file = file;
        }
    }
}
