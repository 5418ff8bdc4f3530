/*
 * CameraSession opens its camera in the constructor and holds it until release, so one session
 * keeps the device camera for its whole life. The preview methods forward to the Camera. An
 * IOException from setting a preview target is logged, not thrown, so the caller sees no failure.
 * Callers set a target, start and stop the preview, and finally release the session.
 */
package com.vk.media.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens the device's cameras (android.hardware.Camera). */
public class CameraManager {
    private static final String LOG_TAG = "CameraManager";

    /** One opened camera, known by its index; its preview goes to a surface or a texture. */
    public static class CameraSession {
        private final int cameraIndex;
        private final Camera camera;

        public CameraSession(int cameraIndex) {
            this.cameraIndex = cameraIndex;
            // Camera.open throws a RuntimeException when the camera cannot be connected, so
            // construction fails then.
            this.camera = Camera.open(cameraIndex);
        }

        public int getCameraIndex() {
            return cameraIndex;
        }

        public Camera getCamera() {
            return camera;
        }

        public void setPreviewDisplay(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(LOG_TAG, "setPreviewDisplay", e);
            }
        }

        public void setPreviewTexture(SurfaceTexture texture) {
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                Log.e(LOG_TAG, "setPreviewTexture", e);
            }
        }

        public void startPreview() {
            camera.startPreview();
        }

        public void stopPreview() {
            camera.stopPreview();
        }

        public void release() {
            // Frees the device camera for others; the Camera must not be used after this.
            camera.release();
        }
    }
}
