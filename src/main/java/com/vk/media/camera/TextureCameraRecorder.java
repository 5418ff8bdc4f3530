/*
 * The recorder and its render are linked only between prepare and release. prepare links them and
 * marks the recorder prepared; release runs the base release and then clears the render's
 * recorder.
 */
package com.vk.media.camera;

/**
 * Stand-in for the recorder that records what {@link CameraRender} draws: it keeps the recorder's
 * state (prepared, recording, kind) and encodes nothing. {@link #prepare} attaches it to its render,
 * which then counts as recording while this recorder records.
 */
public class TextureCameraRecorder extends CameraRecorder {
    private final CameraRender render;

    public TextureCameraRecorder(CameraRender render, CameraObject.RecordingOptions recordingOptions) {
        this.render = render;
        // Options are set at construction, so the recording type is known before prepare.
        setRecordingOptions(recordingOptions);
    }

    /** Attaches the recorder to its render's frames. */
    public static void prepare(TextureCameraRecorder recorder) {
        recorder.render.setRecorder(recorder);
        recorder.setPrepared(true);
    }

    @Override
    public void release() {
        super.release();
        render.setRecorder(null);
    }
}
