/*
 * Starts the camera app with a FileProvider URI, whose authority is the package name plus
 * ".attachfiles", pointing at a new timestamped file in the DCIM folder. It then answers the
 * result handler's questions: whether a request code is a camera one, whether it was video, and
 * which file was promised. Only the last file of each kind is kept, in static fields, so a new
 * request replaces the one before it and a restarted process has none. scanFile then adds the
 * result to the MediaStore.
 */
package com.vk.core.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.vk.attachpicker.Picker;

import java.io.File;

/**
 * Photos and videos taken with the system camera app: each request writes a new file in DCIM,
 * remembered until the result comes back.
 */
public final class CameraUtils {

    public static final int REQUEST_PHOTO = 101;

    public static final int REQUEST_VIDEO = 102;

    /**
     * Set by openCamera and read back by getResultFile; null before the first photo request.
     */
    private static File photoFile;

    /**
     * Same role for video; it is kept apart so a photo request does not overwrite it.
     */
    private static File videoFile;

    private CameraUtils() {
    }

    public static boolean isCameraAvailable() {
        return Picker.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Starts the camera app for a result to the activity (REQUEST_PHOTO or REQUEST_VIDEO). */
    public static void openCamera(Activity activity, boolean video) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // Named by milliseconds, for example IMG_1500000000000.jpg, so two requests in different
        // milliseconds never share a file.
        File file = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        if (video) {
            videoFile = file;
        } else {
            photoFile = file;
        }
        // The write grant lets the camera app write through the content URI into the file.
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".attachfiles", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, video ? REQUEST_VIDEO : REQUEST_PHOTO);
    }

    public static boolean isCameraRequest(int requestCode) {
        return requestCode == REQUEST_PHOTO || requestCode == REQUEST_VIDEO;
    }

    public static boolean isVideoRequest(int requestCode) {
        return requestCode == REQUEST_VIDEO;
    }

    /** The file the camera was told to write for this request. */
    public static File getResultFile(int requestCode) {
        // Any code other than REQUEST_VIDEO gives the photo file, so callers check isCameraRequest
        // first.
        return requestCode == REQUEST_VIDEO ? videoFile : photoFile;
    }

    /** Adds the file to the MediaStore; the listener hears when it is done. */
    public static void scanFile(Context context, File file, MediaScannerConnection.OnScanCompletedListener listener) {
        // With null MIME types, the scanner works out the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, listener);
    }

}
