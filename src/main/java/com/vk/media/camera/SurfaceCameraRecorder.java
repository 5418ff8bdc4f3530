/*
 * Marks itself prepared in its constructor, so callers need no prepare step before using it.
 */
package com.vk.media.camera;

/**
 * Stand-in for the recorder of the plain (SurfaceView) camera holder: it keeps the recorder's state
 * (prepared, recording, kind) and encodes nothing. It is ready as soon as it exists.
 */
public class SurfaceCameraRecorder extends CameraRecorder {
    public SurfaceCameraRecorder() {
        setPrepared(true);
    }
}
