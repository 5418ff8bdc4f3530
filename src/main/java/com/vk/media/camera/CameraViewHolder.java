/*
 * Builds the camera preview view and starts the camera on it. The factory returns a
 * TextureCameraViewHolder backed by CameraRender when that renderer is supported, and otherwise a
 * base holder that feeds the preview straight to a SurfaceView or TextureView. Callers add
 * getView() to a layout and pass a CameraSession to startCamera; recorders, focus taps and QR
 * detection then go through the same holder. In the texture holder, a preview start that finds no
 * render SurfaceTexture is marked pending and retried from onSurfaceTextureAvailable. The
 * previewStarted flag decides whether a camera id is bound at once or when the preview later
 * starts.
 */
package com.vk.media.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.vk.media.MediaUtils;
import com.vk.media.camera.qr.CameraQRDecoder;
import com.vk.media.camera.qr.CameraQRUtils;
import com.vk.media.recorder.RecorderBase;

public class CameraViewHolder {
    private static final String LOG_TAG = "j";

    /**
     * currentCameraSize is used only by the texture holder, which passes it to CameraRender; the
     * base holder ignores it.
     */
    public static BaseCameraViewHolder createViewHolder(final SurfaceHolder.Callback changeCallback, Context context, final Point currentCameraSize) {
        return CameraRender.isSupported() ?
                new TextureCameraViewHolder(context, changeCallback, currentCameraSize) :
                new BaseCameraViewHolder(context, changeCallback);
    }

    /**
     * Exactly one of surfaceView or textureView is created, so getView and startCamera pick
     * whichever exists.
     */
    public static class BaseCameraViewHolder {
        protected boolean useTextureView;
        protected TextureView textureView;
        protected SurfaceView surfaceView;
        private SurfaceHolder surfaceHolder;
        protected CameraQRUtils.QrDetectionListener qrListener;

        /**
         * This constructor only decides the view type and does not create a surface, so a subclass
         * can set up its own state before it calls setupSurface.
         */
        public BaseCameraViewHolder(Context context) {
            useTextureView = CameraUtils.isTextureViewPreferred();
            CameraUtils.init(context);
        }

        public BaseCameraViewHolder(Context context, final SurfaceHolder.Callback changeCallback) {
            this(context);
            setupSurface(context, changeCallback);
        }

        /**
         * The base holder has no renderer to ask, so callers must handle a null size.
         */
        public MediaUtils.SurfaceSize getPreviewSize(int index) {
            return null;
        }

        public CameraRecorder createRecorder(CameraObject.RecordingOptions recordingOptions) {
            CameraRecorder recorder = new SurfaceCameraRecorder();
            recorder.setRecordingOptions(recordingOptions);
            return recorder;
        }

        public void focusAt(int mode, int x, int y) {
        }

        /**
         * The change callback is registered only on the SurfaceView path; on the TextureView path
         * the texture holder hands it to CameraRender instead. setZOrderMediaOverlay(true) layers
         * this surface above other SurfaceViews in the window.
         */
        protected void setupSurface(Context context, final SurfaceHolder.Callback changeCallback) {
            if (!useTextureView) {
                surfaceView = new SurfaceView(context);
                surfaceView.setZOrderMediaOverlay(true);
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(changeCallback);
            } else
                textureView = new TextureView(context);
        }

        public void setQrListener(CameraQRUtils.QrDetectionListener qrDetectionListener) {
            qrListener = qrDetectionListener;
        }

        public void setCameraId(String cameraId) {
        }

        public void stopPreview(boolean keepSurface, boolean keepRecorder) {
        }

        /**
         * The preview goes to the SurfaceHolder when a SurfaceView was made, otherwise to the
         * TextureView's current SurfaceTexture. Only a null session returns false.
         */
        public boolean startCamera(CameraManager.CameraSession cameraSession, int session) {
            if (cameraSession != null) {
                if (surfaceHolder != null)
                    cameraSession.setPreviewDisplay(surfaceHolder);
                else
                    cameraSession.setPreviewTexture(textureView.getSurfaceTexture());
                cameraSession.startPreview();
                return true;
            }
            return false;
        }

        /**
         * Here looping means only that CameraHolder reports an active recording; the recording
         * type is not checked.
         */
        public boolean isLooping() {
            return CameraHolder.getInstance().isRecording();
        }

        /**
         * The SurfaceView wins when present; otherwise the TextureView is returned.
         */
        public View getView() {
            return surfaceView != null ? surfaceView : textureView;
        }
    }

    public static class TextureCameraViewHolder extends BaseCameraViewHolder implements TextureView.SurfaceTextureListener {
        /**
         * Holds the last size reported by the texture listener callbacks; focusAt uses it to turn
         * tap pixels into fractions.
         */
        private final MediaUtils.SurfaceSize surfaceSize;
        private TextureCameraRecorder recorder;
        private final CameraRender render;
        private final TextureQrDecoder qrDecoder;
        private CameraManager.CameraSession cameraSession;
        /**
         * Kept only while a session exists, because setCameraId clears it when cameraSession is
         * null.
         */
        private String cameraId;
        private boolean previewStarted;
        private boolean previewPending;
        //true if CameraSession is waiting for start.

        TextureCameraViewHolder(Context context, final SurfaceHolder.Callback callback, final Point currentCameraSize) {
            // The super(context) form is used so that setupSurface runs only once, after render
            // exists and can receive the created view.
            super(context);
            this.surfaceSize = new MediaUtils.SurfaceSize();
            this.previewStarted = false;
            this.previewPending = false;
            this.render = new CameraRender(context, this, currentCameraSize);
            Log.d(LOG_TAG, "version=" + CameraRender.getVersion() + ", use texture=" + this.useTextureView);
            setupSurface(context, callback);
            if (this.surfaceView != null)
                this.render.setSurfaceView(this.surfaceView);
            else
                this.render.setTextureView(this.textureView, callback);
            // The listener is needed to learn the texture size and to retry a pending preview
            // start.
            if (this.textureView != null)
                this.textureView.setSurfaceTextureListener(this);
            this.qrDecoder = new TextureQrDecoder();
            // Decoded QR work is posted to the render's QR handler.
            this.qrDecoder.setHandler(render.getQrHandler());
        }

        @Override
        public MediaUtils.SurfaceSize getPreviewSize(int index) {
            return render.getPreviewSize(index);
        }

        @Override
        public CameraRecorder createRecorder(CameraObject.RecordingOptions recordingOptions) {
            recorder = new TextureCameraRecorder(render, recordingOptions);
            return recorder;
        }

        @Override
        public void focusAt(int mode, int x, int y) {
            int width;
            int height = surfaceSize.getHeight();
            // Fractions are taken only when neither dimension is zero and the point lies within
            // the surface. For example, a tap at (540, 480) on a 1080x1920 surface sends (0.5,
            // 0.25).
            if (height * (width = surfaceSize.getWidth()) != 0 && x <= width && y <= height) {
                render.focusAt(mode, (float) x / width, (float) y / height);
            }
        }

        @Override
        public void setCameraId(String cameraId) {
            // The id is cleared first, so an id passed before startCamera has set a session is
            // dropped. With a session, the render is rebound at once only if the preview is
            // running; otherwise startPreview binds it later.
            this.cameraId = null;
            if (this.cameraSession != null) {
                this.cameraId = cameraId;
                if (previewStarted) {
                    render.bindCamera(cameraSession, cameraId, qrDecoder);
                }
            }
        }

        @Override
        public void stopPreview(boolean keepPreview, boolean keepRecorder) {
            // Both flags are reset so that the next startPreview starts over instead of being
            // skipped as already started.
            previewStarted = false;
            previewPending = false;
            // The recorder is released only when neither the preview nor the recorder is being
            // kept.
            if (!keepRecorder && !keepPreview && recorder != null)
                recorder.release();
            render.stopPreview(!keepPreview);
            // The decoder is reset so that no decoding state carries over into the next preview.
            qrDecoder.reset();
        }

        public boolean hasCameraId() {
            return !TextUtils.isEmpty(this.cameraId);
        }

        @Override
        public boolean startCamera(CameraManager.CameraSession cameraSession, int session) {
            // The session is stored before startPreview because startPreview does nothing without
            // one. The stored id is then re-applied, which rebinds the render if the preview has
            // just started. The result is true even for a null session.
            this.cameraSession = cameraSession;
            startPreview();
            if (hasCameraId()) {
                setCameraId(this.cameraId);
            }
            return true;
        }

        @Override
        public boolean isLooping() {
            // && binds tighter than ||, so this is true either for a LOOP recorder while
            // CameraHolder is recording, or whenever the render itself records.
            return recorder != null && recorder.getRecordingType() == RecorderBase.RecordingType.LOOP && CameraHolder.getInstance().isRecording() ||
                    render.isRecording();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.v(LOG_TAG, "onSurfaceTextureAvailable " + surfaceTexture);
            this.surfaceSize.setWidth(width);
            this.surfaceSize.setHeight(height);
            // A start that found no render texture earlier is retried now that the surface exists.
            if (this.previewPending) {
                startPreview();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.v(LOG_TAG, "onSurfaceTextureDestroyed " + surfaceTexture);
            // Full stop: neither the preview nor the recorder is kept.
            stopPreview(false, false);
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            Log.v(LOG_TAG, "onSurfaceTextureSizeChanged " + surfaceTexture + " (" + width + "x" + height + ")");
            this.surfaceSize.setWidth(width);
            this.surfaceSize.setHeight(height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        private void startPreview() {
            Log.v(LOG_TAG, "startPreview started=" + previewStarted + " id=" + cameraId);
            // A recorder made by createRecorder is prepared first. A preview that has already
            // started is not restarted.
            if (cameraSession != null && !previewStarted) {
                if (this.recorder != null && !this.recorder.isPrepared()) {
                    TextureCameraRecorder.prepare(this.recorder);
                }
                // The camera index is set on the render before it is asked for its texture.
                render.setCameraIndex(cameraSession.getCameraIndex());
                SurfaceTexture texture = render.getSurfaceTexture();
                if (texture != null) {
                    render.bindCamera(cameraSession, cameraId, qrDecoder);
                    cameraSession.setPreviewTexture(texture);
                    cameraSession.startPreview();
                    previewStarted = true;
                } else
                    previewPending = true;
            }
            // The listener is refreshed on every call, even when the start was skipped or left
            // pending.
            qrDecoder.setListener(qrListener);
        }

        /**
         * Scans preview frames for QR codes when the holder's state allows it.
         */
        private class TextureQrDecoder extends CameraQRDecoder.QrFrameDecoder {
            @Override
            public void decodeFrame(byte[] data, int width, int height, int rotation) {
                // Frames are skipped with no listener, from a camera that is not back-facing,
                // while a camera id is set, or before the decoder is ready.
                if (qrListener == null || !CameraUtils.isBackFacing(cameraSession.getCameraIndex()) || hasCameraId() || !isReady()) {
                    return;
                }
                // Decoding runs with no recorder, or with an ORIGINAL-type recorder that is not
                // recording; every other recorder state skips the frame.
                if (recorder == null || recorder.getRecordingType() == RecorderBase.RecordingType.ORIGINAL && !recorder.isRecording()) {
                    super.decodeFrame(data, width, height, rotation);
                }
            }
        }
    }
}
