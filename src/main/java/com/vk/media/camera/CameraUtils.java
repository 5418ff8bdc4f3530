/*
 * init must run before isBackFacing. It fills a shared map from camera index to whether that
 * camera faces back, and any index it did not fill reads false.
 */
package com.vk.media.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.SparseBooleanArray;

/** What the device's cameras are. */
public class CameraUtils {
    private static final SparseBooleanArray backFacing = new SparseBooleanArray();

    /** A TextureView draws only in a hardware-accelerated window: it is used where the GL render runs. */
    public static boolean isTextureViewPreferred() {
        // The choice follows GL ES support, the same test CameraRender.isSupported applies.
        return CameraRender.isSupported();
    }

    /** Reads which of the device's cameras face back; a device without a camera has none. */
    public static synchronized void init(Context context) {
        // Cleared first, so calling init again leaves no entries from an earlier call.
        backFacing.clear();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
            return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, info);
            // One CameraInfo is reused for every index; only the facing result is kept.
            backFacing.put(i, info.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    public static synchronized boolean isBackFacing(int cameraIndex) {
        // SparseBooleanArray.get returns false for a missing index, so front cameras and unknown
        // indexes look alike.
        return backFacing.get(cameraIndex);
    }
}
