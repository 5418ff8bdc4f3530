/*
 * A caller sets the camera index, then binds a session with bindCamera, which stores it and
 * installs the preview callback. focusAt, getPreviewSize and stopPreview act on that session until
 * stopPreview clears it. One HandlerThread, shared by all instances and started lazily, serves
 * every QR handler. The view that was set last decides getSurfaceTexture, and isRecording reads
 * through the recorder link that TextureCameraRecorder sets on prepare and clears on release.
 */
package com.vk.media.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.vk.core.util.AppContextHolder;
import com.vk.media.MediaUtils;
import com.vk.media.camera.qr.CameraQRDecoder;

import java.util.Collections;

/**
 * Stand-in for the camera's GL renderer: it draws nothing itself and passes the camera's preview
 * straight into the TextureView's own SurfaceTexture, hands preview frames to the QR decoder, focuses
 * the bound camera and counts as recording while its texture recorder records. A SurfaceView gets no
 * texture from it (the GL render draws into that one).
 */
public class CameraRender {
    private static final int GL_ES_2 = 0x20000;
    /**
     * Shared by all instances and never quit here, so one thread serves every render for the life
     * of the process.
     */
    private static HandlerThread qrThread;

    private final Point cameraSize;
    private TextureView textureView;
    private CameraManager.CameraSession session;
    private String cameraId;
    /**
     * Set by setCameraIndex before bindCamera, which reads it for the camera's orientation.
     */
    private int cameraIndex;
    private TextureCameraRecorder recorder;

    /**
     * @param owner the holder; it listens to the TextureView itself
     * @param cameraSize the preview size the screen asks for
     */
    public CameraRender(Context context, TextureView.SurfaceTextureListener owner, Point cameraSize) {
        this.cameraSize = cameraSize;
    }

    /** The real render needs GL ES 2. */
    public static boolean isSupported() {
        return getVersion() >= GL_ES_2;
    }

    /** The device's GL ES version, e.g. 0x20000 for 2.0. */
    public static int getVersion() {
        ActivityManager am = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
        // so 3.0 compares above 2.0.
        return am.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // A SurfaceView leaves no texture, so getSurfaceTexture returns null afterwards.
        this.textureView = null;
    }

    /** The callback is the screen's, for the GL render's output surface, which this stand-in lacks. */
    public void setTextureView(TextureView textureView, SurfaceHolder.Callback callback) {
        this.textureView = textureView;
    }

    /** The texture the camera's preview goes to, or null until the view has one. */
    public SurfaceTexture getSurfaceTexture() {
        // The view's own texture is null until the view is attached and its surface is available.
        return textureView != null ? textureView.getSurfaceTexture() : null;
    }

    /** The thread preview frames are decoded on. */
    public Handler getQrHandler() {
        // The lock on the class guards the shared thread, so two callers never start two threads.
        synchronized (CameraRender.class) {
            if (qrThread == null) {
                qrThread = new HandlerThread("CameraQr");
                qrThread.start();
            }
            // Each call returns a new Handler on the same looper; removing the messages of one
            // Handler leaves those of the others.
            return new Handler(qrThread.getLooper());
        }
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /** The bound camera's preview size for that index, else the size the screen asked for. */
    public MediaUtils.SurfaceSize getPreviewSize(int index) {
        MediaUtils.SurfaceSize size = new MediaUtils.SurfaceSize();
        // Reads the live camera only when the asked index is the bound one. Bound to 0 and asked
        // for 1, it returns the requested size; with neither a session nor a size, it returns 0x0.
        if (session != null && session.getCameraIndex() == index) {
            Camera.Size preview = session.getCamera().getParameters().getPreviewSize();
            size.setWidth(preview.width);
            size.setHeight(preview.height);
        } else if (cameraSize != null) {
            size.setWidth(cameraSize.x);
            size.setHeight(cameraSize.y);
        }
        return size;
    }

    /** Sends the camera's preview frames, with its orientation, to the decoder. */
    public void bindCamera(CameraManager.CameraSession cameraSession, String cameraId, final CameraQRDecoder.QrFrameDecoder decoder) {
        this.session = cameraSession;
        this.cameraId = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Uses the index from setCameraIndex, not the session's own index, so the orientation is
        // that of the camera setCameraIndex named.
        Camera.getCameraInfo(cameraIndex, info);
        // The sensor's mounting angle, fixed for the camera, so it is read once here rather than
        // per frame.
        final int rotation = info.orientation;
        cameraSession.getCamera().setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The size is read from the camera's current parameters on every frame.
                Camera.Size size = camera.getParameters().getPreviewSize();
                decoder.decodeFrame(data, size.width, size.height, rotation);
            }
        });
    }

    /**
     * Focuses the bound camera on a point given as 0..1 of the view; mode 1 also meters exposure
     * there. The camera's areas run from -1000 to 1000, and the area is 10% of that square.
     */
    public void focusAt(int mode, float x, float y) {
        if (session == null)
            return;
        Camera camera = session.getCamera();
        Camera.Parameters params = camera.getParameters();
        // Maps 0..1 onto -1000..1000: 0.5 gives 0 and 0 gives -1000.
        int cx = Math.round(x * 2000 - 1000);
        int cy = Math.round(y * 2000 - 1000);
        // A 200-unit square around the point, clipped at the edges: a tap at x 0 gives left -1000
        // and right -900.
        Rect rect = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        // A camera without focus or metering areas skips that setting, but autofocus still runs.
        if (params.getMaxNumFocusAreas() > 0)
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        if (mode == 1 && params.getMaxNumMeteringAreas() > 0)
            params.setMeteringAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        camera.setParameters(params);
        // The null callback means the focus result is not reported.
        camera.autoFocus(null);
    }

    /** Stops the bound camera's preview and its frames; with release the camera also lets go of the texture. */
    public void stopPreview(boolean release) {
        if (session == null)
            return;
        // The callback is cleared first, so no frame reaches the decoder after the preview stops.
        session.getCamera().setPreviewCallback(null);
        session.stopPreview();
        if (release)
            session.setPreviewTexture(null);
        // The session is forgotten but not released here.
        session = null;
        cameraId = null;
    }

    void setRecorder(TextureCameraRecorder recorder) {
        this.recorder = recorder;
    }

    public boolean isRecording() {
        // Counts as recording only while an attached texture recorder reports that it records.
        return recorder != null && recorder.isRecording();
    }
}
