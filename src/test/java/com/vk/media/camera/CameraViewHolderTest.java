/*
 * Runs the camera view holders against Robolectric's shadow camera, with a back camera at index 0
 * and a front one at index 1 registered before each test. createViewHolder returns a SurfaceView
 * holder unless the device reports a GL ES version; textureHolder sets one and gets the
 * TextureView holder. That holder defers its preview until makeTextureAvailable replays the
 * texture callback. Sessions, recorders and focus all go through the holder. QR frames reach it as
 * raw preview data through the shadow camera's preview callback.
 */
package com.vk.media.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vk.media.recorder.RecorderBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The camera holders on Robolectric's camera: holder choice, preview start, focus, recorders, QR. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewHolderTest {
    /**
     * Side in pixels of both the preview size set in session and the frame built by qrFrame. The
     * two must agree for the frame length to match the preview.
     */
    private static final int SIZE = 100;
    private Activity activity;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void addCamera(int index, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(index, info);
    }

    private CameraViewHolder.TextureCameraViewHolder textureHolder() {
        ConfigurationInfo info = new ConfigurationInfo();
        // Reporting this GL ES version makes createViewHolder return the texture holder. Without
        // it, as in the first test, a SurfaceView holder comes back.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        CameraViewHolder.BaseCameraViewHolder holder = CameraViewHolder.createViewHolder(null, activity, new Point(640, 480));
        // The holder's view is set as the activity's content so it is attached to a window.
        activity.setContentView(holder.getView());
        return (CameraViewHolder.TextureCameraViewHolder) holder;
    }

    /** What a TextureView does once its texture exists: it keeps it and tells its listener. */
    private static void makeTextureAvailable(TextureView view, int width, int height) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, width, height);
    }

    @Test
    public void withoutGlTheSurfaceViewHolderPreviewsOnItsSurface() {
        CameraViewHolder.BaseCameraViewHolder holder = CameraViewHolder.createViewHolder(null, activity, new Point(640, 480));
        assertFalse(holder instanceof CameraViewHolder.TextureCameraViewHolder);
        SurfaceView view = (SurfaceView) holder.getView();
        // A null session is refused with false. A real session previews straight onto the view's
        // SurfaceHolder.
        assertFalse(holder.startCamera(null, 0));

        CameraManager.CameraSession session = new CameraManager.CameraSession(0);
        assertTrue(holder.startCamera(session, 0));
        assertTrue(shadowOf(session.getCamera()).isPreviewing());
        assertSame(view.getHolder(), shadowOf(session.getCamera()).getPreviewDisplay());

        // A LOOP recording on this holder gives a SurfaceCameraRecorder, and the holder's looping
        // flag follows the recorder's start and stop.
        CameraRecorder recorder = holder.createRecorder(new CameraObject.RecordingOptions(RecorderBase.RecordingType.LOOP, "a.mp4"));
        assertTrue(recorder instanceof SurfaceCameraRecorder);
        recorder.start();
        assertTrue(holder.isLooping());
        recorder.stop();
        assertFalse(holder.isLooping());
    }

    @Test
    public void textureHolderDefersPreviewUntilTheTextureExistsThenFocusesAndStops() {
        CameraViewHolder.TextureCameraViewHolder holder = textureHolder();
        TextureView view = (TextureView) holder.getView();
        CameraManager.CameraSession session = new CameraManager.CameraSession(0);
        ShadowCamera camera = shadowOf(session.getCamera());
        // Before the texture exists, focus requests no autofocus. startCamera also returns true
        // without starting the preview.
        holder.focusAt(0, 10, 10);
        assertTrue(holder.startCamera(session, 0));
        assertFalse(camera.isPreviewing());
        assertFalse(camera.hasRequestedAutoFocus());
        CameraRecorder recorder = holder.createRecorder(new CameraObject.RecordingOptions(RecorderBase.RecordingType.ORIGINAL, "a.mp4"));
        assertTrue(recorder instanceof TextureCameraRecorder);

        // When the texture arrives, the deferred preview starts and the recorder created earlier
        // becomes prepared on it.
        makeTextureAvailable(view, 540, 960);
        assertTrue(camera.isPreviewing());
        assertTrue(recorder.isPrepared());
        Camera.Parameters params = session.getCamera().getParameters();
        // Focus areas are applied only when the camera allows at least one, so the maximum is
        // raised before focusing.
        shadowOf(params).setMaxNumFocusAreas(1);
        session.getCamera().setParameters(params);
        // The view's centre, 270 by 480 on 540 by 960, maps to the centre of the camera's -1000 to
        // 1000 area space. That gives a square from -100 to 100 on both axes.
        holder.focusAt(0, 270, 480);
        assertTrue(camera.hasRequestedAutoFocus());
        assertEquals(new android.graphics.Rect(-100, -100, 100, 100), session.getCamera().getParameters().getFocusAreas().get(0).rect);

        // With these flags the preview stops but the recorder stays prepared. Because the texture
        // still exists, a later startCamera previews at once.
        holder.stopPreview(true, true);
        assertFalse(camera.isPreviewing());
        assertTrue(recorder.isPrepared());
        holder.startCamera(session, 0);
        assertTrue(camera.isPreviewing());
        // Destroying the texture stops the preview and unprepares the recorder.
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(view.getSurfaceTexture());
        assertFalse(camera.isPreviewing());
        assertFalse(recorder.isPrepared());
    }

    @Test
    public void qrCodesAreReadOnlyFromTheBackCameraWhileNotRecording() throws Exception {
        CameraViewHolder.TextureCameraViewHolder holder = textureHolder();
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        holder.setQrListener(found::add);
        CameraRecorder recorder = holder.createRecorder(new CameraObject.RecordingOptions(RecorderBase.RecordingType.ORIGINAL, "a.mp4"));
        makeTextureAvailable((TextureView) holder.getView(), SIZE, SIZE);

        // A frame from the front camera is ignored, and so is one delivered while the back camera
        // records. Only the frame after recorder.stop may be decoded.
        CameraManager.CameraSession front = session(1);
        holder.startCamera(front, 0);
        shadowOf(front.getCamera()).invokePreviewCallback(qrFrame("front"));
        holder.stopPreview(true, true);

        CameraManager.CameraSession back = session(0);
        holder.startCamera(back, 0);
        recorder.start();
        shadowOf(back.getCamera()).invokePreviewCallback(qrFrame("recording"));
        recorder.stop();
        shadowOf(back.getCamera()).invokePreviewCallback(qrFrame("back"));

        // The result reaches the listener only once the main looper runs, so the loop sleeps and
        // idles the looper for up to ten seconds until something arrives.
        long end = System.currentTimeMillis() + 10000;
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("back"), found);
    }

    private static CameraManager.CameraSession session(int index) {
        CameraManager.CameraSession session = new CameraManager.CameraSession(index);
        // Each session previews at SIZE by SIZE, the dimensions qrFrame's byte length is built
        // for.
        Camera.Parameters params = session.getCamera().getParameters();
        params.setPreviewSize(SIZE, SIZE);
        session.getCamera().setParameters(params);
        return session;
    }

    /** An NV21 preview frame showing the text as a QR code. */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // NV21 is a full-size luma plane followed by a half-size chroma plane, so 100 by 100 needs
        // 15000 bytes. Only luma is filled, 0 for dark modules and 255 for light, and the chroma
        // bytes stay zero.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++)
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        return frame;
    }
}
