/*
 * Declares the callback through which the camera's QR decoding hands over each decoded text.
 */
package com.vk.media.camera.qr;

/** What the camera's QR decoding reports to. */
public class CameraQRUtils {

    /** Called on the main thread with the text of a QR code found in the preview. */
    public interface QrDetectionListener {
        void onQrDetected(String text);
    }
}
