/*
 * Exercises CropImageView in a 320x470 px activity: loading a 400x300 bitmap, pan and pinch
 * gestures, dragging the crop frame, rotation, aspect ratios, cropped output and interaction
 * modes. Geometry is read through getCropController: getImageRect gives where the image lies on
 * screen, getCropRect gives the frame, and GeometryState gives scale, angle and orientation.
 * Touches are MotionEvents built by hand and dispatched straight to the view. The main looper is
 * advanced by hand, so animations that refit the image run only when a test idles long enough. The
 * delegate records each reset, lock and lines callback as a string, so tests can check the latest
 * ones.
 */
package com.vk.crop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vk.core.util.MathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
    /**
     * Callback strings in arrival order; tests read the last entries to see the most recent state.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private CropImageView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CropImageView(activity);
        // Every expected rect below is derived from this fixed 320x470 px size.
        activity.setContentView(view, new FrameLayout.LayoutParams(320, 470));
        view.setDelegate(new CropImageView.CropStateListener() {
            public void onCropReset() { events.add("reset"); }
            public void onTouchLocked(boolean locked) { events.add("locked " + locked); }
            public void onLinesChanged(boolean visible) { events.add("lines " + visible); }
        });
        // Idling with zero delay runs only tasks already due, such as the first layout pass.
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void show(boolean interactive, boolean fit) {
        // A 400x300 bitmap gives a 4:3 image with no forced frame shape; interactive and fit are
        // passed through unchanged.
        view.setBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), null, CropAspectRatio.NONE, interactive, fit);
        // After invalidate and an idle, the view has laid out and drawn, and the crop controller
        // must then exist.
        view.invalidate();
        idle(0);
        assertNotNull(view.getCropController());
    }

    private RectF image() {
        RectF r = view.getCropController().getImageRect();
        // sort() swaps any inverted edges, so the image rect compares edge by edge with the crop
        // rect.
        r.sort();
        return r;
    }

    private RectF crop() {
        return view.getCropController().getCropRect();
    }

    private static void assertRect(RectF expected, RectF actual) {
        // Half a pixel of slack absorbs rounding in layout and in the transform.
        assertEquals(expected.left, actual.left, 0.5f);
        assertEquals(expected.top, actual.top, 0.5f);
        assertEquals(expected.right, actual.right, 0.5f);
        assertEquals(expected.bottom, actual.bottom, 0.5f);
    }

    /** The image's corners on screen hold the whole crop. */
    private boolean covers() {
        CropController c = view.getCropController();
        // The bitmap's four corners, in its own width-by-height space, are mapped to screen by the
        // current transform. This gives a possibly rotated quadrilateral, which must contain the
        // frame's four corners.
        float w = c.getGeometryState().getWidth(), h = c.getGeometryState().getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        c.getGeometryState().getTransform().mapPoints(p);
        RectF r = crop();
        PointF[] outer = {new PointF(p[0], p[1]), new PointF(p[2], p[3]), new PointF(p[4], p[5]), new PointF(p[6], p[7])};
        PointF[] inner = {new PointF(r.left, r.top), new PointF(r.right, r.top), new PointF(r.right, r.bottom), new PointF(r.left, r.bottom)};
        return MathUtils.containsPolygon(outer, inner);
    }

    private void touch(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer, and each pointer's id is its
        // index, so a second pair adds pointer 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; the trailing arguments give meta state 0, button state
        // 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void setBitmapFitsTheImageToAFrameOfItsShapeOrCentresIt() {
        // With fit, the frame is also centred vertically, top = (470 − 216) / 2 = 127, and the
        // image is scaled to fill exactly that frame.
        show(true, true);
        // 320x470 less 16 dp padding holds a 4:3 frame of 288x216
        assertRect(new RectF(16, 127, 304, 343), crop());
        assertRect(crop(), image());
        assertTrue(view.getOverlayView() instanceof RectCropOverlayView);

        // Without fit, the image is only required to share the frame's centre and width.
        show(false, false);
        assertEquals(crop().centerX(), image().centerX(), 0.5f);
        assertEquals(crop().centerY(), image().centerY(), 0.5f);
        assertEquals(crop().width(), image().width(), 0.5f);

        // The circle overlay is chosen at construction from the civ_circleCrop XML attribute.
        CropImageView circle = new CropImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.civ_circleCrop, "true").build());
        assertTrue(circle.getOverlayView() instanceof CircleCropOverlayView);
    }

    @Test
    public void panIsDampedPastTheCropAndFitsBackAndPinchScales() {
        show(true, true);
        float left = image().left;
        // Clearing events ensures the lock check below can only come from this gesture.
        events.clear();
        // All single-finger touches sit on y = 235, the view's vertical middle, so only x changes.
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        touch(MotionEvent.ACTION_MOVE, 170, 235);
        touch(MotionEvent.ACTION_MOVE, 270, 235);
        // the first 10 px move freely; the next 100 past the edge of a 288 px crop are damped
        // to 100 * 0.43 * 288 / (288 + 43)
        assertEquals(left + 10 + 37.4f, image().left, 0.2f);
        // Dragging locks touches for the delegate and shows the grid lines until the finger lifts.
        assertTrue(events.contains("locked true"));
        assertTrue(view.getOverlayView().linesVisible);
        touch(MotionEvent.ACTION_UP, 270, 235);
        assertFalse(view.getOverlayView().linesVisible);
        // After release the image animates back; a second of looper time lets it finish, so it
        // again fills the frame exactly.
        idle(1000);
        assertRect(crop(), image());

        float scale = view.getCropController().getGeometryState().getScale();
        touch(MotionEvent.ACTION_DOWN, 140, 235);
        // The action code carries pointer index 1 in its index bits, adding a second finger 40 px
        // right of the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 235, 180, 235);
        // The fingers spread from 40 to 80 px apart around the same midpoint, x = 160, so the
        // scale doubles.
        touch(MotionEvent.ACTION_MOVE, 120, 235, 200, 235);
        assertEquals(2 * scale, view.getCropController().getGeometryState().getScale(), 0.001f);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 235, 200, 235);
        touch(MotionEvent.ACTION_UP, 120, 235);
        // Settling leaves the doubled scale as it is, and the image still covers the frame.
        idle(1000);
        assertTrue(covers());
        assertEquals(2 * scale, view.getCropController().getGeometryState().getScale(), 0.001f);
    }

    @Test
    public void draggingTheFrameRefitsAndAfterAPauseZoomsToTheFullFrame() {
        show(true, true);
        float scale = view.getCropController().getGeometryState().getScale();
        // Grabbing the frame's right edge at x = 304 and dragging 100 px left narrows the frame
        // from 288 to 188 px, while the image keeps covering it.
        touch(MotionEvent.ACTION_DOWN, 304, 235);
        touch(MotionEvent.ACTION_MOVE, 204, 235);
        assertEquals(188, crop().width(), 0.5f);
        assertTrue(covers());
        touch(MotionEvent.ACTION_UP, 204, 235);
        // At 700 ms the frame has not yet refitted, so the pause before the refit must be longer
        // than that.
        idle(700);
        assertEquals(188, crop().width(), 0.5f);
        // By 1900 ms in total the refit has run, and the scale grows by the same ratio, 288 / 188
        // ≈ 1.53, so the same region of the picture fills the wider frame.
        idle(1200);
        // the 188x216 frame grows to the full 288 px width, the image with it
        assertEquals(288, crop().width(), 0.5f);
        assertEquals(scale * 288 / 188, view.getCropController().getGeometryState().getScale(), 0.01f);
        assertTrue(covers());
        assertTrue(events.contains("reset"));
    }

    @Test
    public void rotationStraightensAndTurnsByQuarters() {
        show(true, true);
        // A 10° straightening needs the image enlarged so its rotated corners still cover the
        // 288x216 frame; MinimumScaleFinder gets that scale from angle, bitmap size and frame
        // size.
        view.setCropRotation(10);
        GeometryState state = view.getCropController().getGeometryState();
        assertEquals(10, state.getAngle(), 0);
        assertEquals(new MinimumScaleFinder().findMinimumScale(10, 400, 300, false, 288, 216), state.getScale(), 0.001f);
        assertTrue(covers());

        // Straightening is cleared before the quarter turn, so the frame can match the turned
        // image exactly.
        view.setCropRotation(0);
        // rotateRight records orientation −90; the turned 300x400 image gives a 288 px wide frame,
        // 288 × 4 / 3 = 384 tall, with top (470 − 384) / 2 = 43.
        view.rotateRight();
        assertEquals(-90, state.getOrientation(), 0);
        // the frame turns to 3:4 and the whole image fills it
        assertRect(new RectF(16, 43, 304, 427), crop());
        assertRect(crop(), image());
        // resetRotation restores orientation 0 and the original 4:3 frame.
        view.resetRotation();
        assertEquals(0, state.getOrientation(), 0);
        assertRect(new RectF(16, 127, 304, 343), crop());
        assertRect(crop(), image());
    }

    @Test
    public void aspectRatioCroppingAndRelayout() {
        show(true, true);
        // With 0 the cropped bitmap keeps the full 400 px width; with 200 it comes out 200x150,
        // the same 4:3 shape scaled down.
        assertEquals(400, view.getCroppedBitmap(0).getWidth());
        Bitmap small = view.getCroppedBitmap(200);
        assertEquals(200, small.getWidth());
        assertEquals(150, small.getHeight());

        // A 1:1 ratio makes the frame 288x288 with top (470 − 288) / 2 = 91; two seconds cover the
        // animated change.
        view.applyAspectRatio(1f, true);
        idle(2000);
        assertRect(new RectF(16, 91, 304, 379), crop());
        assertTrue(covers());
        // The square crop is as tall as the bitmap, 300 px, give or take rounding.
        Bitmap square = view.getCroppedBitmap(0);
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(300, square.getHeight(), 1);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Narrowing the view to 240 px triggers a relayout, giving a frame 240 − 32 = 208 px wide
        // that the image still covers.
        lp.width = 240;
        view.setLayoutParams(lp);
        idle(0);
        assertEquals(208, crop().width(), 0.5f);
        assertTrue(covers());
    }

    @Test
    public void interactionModesGateTouchesAndReportToTheDelegate() {
        show(false, true);
        float left = image().left;
        // In non-interactive mode a drag leaves the image in place, yet the delegate still hears a
        // lock, as the second-to-last event.
        touch(MotionEvent.ACTION_DOWN, 160, 235);
        touch(MotionEvent.ACTION_MOVE, 200, 235);
        touch(MotionEvent.ACTION_UP, 200, 235);
        assertEquals(left, image().left, 0.01f);
        assertEquals("locked true", events.get(events.size() - 2));

        view.enableOverlayOnly();
        // Overlay-only mode lets the frame edge move: dragging 50 px in from 304 narrows 288 to
        // 238.
        touch(MotionEvent.ACTION_DOWN, 304, 235);
        touch(MotionEvent.ACTION_MOVE, 254, 235);
        assertEquals(238, crop().width(), 0.5f);
        touch(MotionEvent.ACTION_UP, 254, 235);

        view.resetCropState();
        // After the reset, enabling image control reports an unlock and then hidden lines, as the
        // last two events.
        view.enableImageControl();
        assertEquals("locked false", events.get(events.size() - 2));
        assertEquals("lines false", events.get(events.size() - 1));
        // setLinesVisible shows the grid on the overlay directly; enableInteraction then reports
        // lines shown.
        view.setLinesVisible(true);
        assertTrue(view.getOverlayView().linesVisible);
        view.enableInteraction();
        assertEquals("lines true", events.get(events.size() - 1));
    }
}
