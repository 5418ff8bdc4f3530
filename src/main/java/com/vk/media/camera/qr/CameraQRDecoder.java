/*
 * The camera's preview callback calls decodeFrame on the camera's thread. decodeFrame copies the
 * frame and posts the decode to the handler given to setHandler, such as one from
 * CameraRender.getQrHandler. The busy flag, written on both threads and so volatile, lets one
 * frame through at a time. A decoded text is posted to the main looper for the listener that was
 * set when the decode finished; frames without a code report nothing.
 */
package com.vk.media.camera.qr;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** QR decoding of camera preview frames (ZXing). */
public class CameraQRDecoder {

    /**
     * Decodes one preview frame at a time on its handler's thread and reports a found code to its
     * listener on the main thread. Frames that come while one is decoded are dropped.
     */
    public static class QrFrameDecoder {
        private final QRCodeReader reader = new QRCodeReader();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Until it is set, isReady is false and every frame is ignored.
         */
        private Handler handler;
        /**
         * Read on the decode thread and set from any thread.
         */
        private volatile CameraQRUtils.QrDetectionListener listener;
        private volatile boolean busy;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setListener(CameraQRUtils.QrDetectionListener listener) {
            this.listener = listener;
        }

        /** True when a handler is set and no frame is being decoded. */
        public boolean isReady() {
            return handler != null && !busy;
        }

        /** Drops a frame not yet decoded. */
        public void reset() {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            busy = false;
        }

        /**
         * Reads the frame's luminance (the Y plane that NV21 frames start with). The rotation is not
         * needed: the reader finds codes at any angle.
         */
        public void decodeFrame(byte[] data, final int width, final int height, int rotation) {
            // A frame smaller than the Y plane, width times height bytes, is skipped: 640x480
            // needs at least 307200 bytes.
            if (!isReady() || data == null || data.length < width * height)
                return;
            // Set on the camera's thread before posting, so frames that come while this one waits
            // or decodes are dropped.
            busy = true;
            // The decode thread reads its own copy, apart from the array the camera passed in.
            final byte[] frame = data.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    try {
                        // The crop covers the whole frame, and false means no horizontal flip.
                        text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)))).getText();
                    } catch (ReaderException e) {
                        // no code in this frame
                    } finally {
                        // Runs whether or not a code was found, readying the reader and letting
                        // the next frame in.
                        reader.reset();
                        busy = false;
                    }
                    final String found = text;
                    // The listener is read once, so the null check and the call use the same one.
                    final CameraQRUtils.QrDetectionListener target = listener;
                    if (found != null && target != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onQrDetected(found);
                            }
                        });
                    }
                }
            });
        }
    }
}
