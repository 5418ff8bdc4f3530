/*
 * Exercises the two-way grid's touch handling: taps that click a cell, a horizontal fling that
 * runs to the end of the data, and the fling runnable's direction and flywheel checks. grid builds
 * a fresh activity each time with an ArrayAdapter of identical labels, so cells differ only by
 * position. The tests read the grid's touchMode, firstPosition, scroll and dataChanged fields
 * directly.
 */
package com.dalsaza.lite.ui.twowaysgridview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoWayGridViewTest {
    /** A 300 px wide grid of 100 px cells: 3 columns scrolling vertically or 2 rows horizontally. */
    private static TwoWayGridView grid(boolean vertically, int items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwoWayGridView grid = new TwoWayGridView(activity, null);
        grid.setScrollVertically(vertically);
        grid.setNumColumns(vertically ? 3 : 2);
        String[] texts = new String[items];
        Arrays.fill(texts, "item");
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, texts));
        activity.setContentView(grid, new ViewGroup.LayoutParams(300, vertically ? 300 : 200));
        shadowOf(getMainLooper()).idle();
        return grid;
    }

    private static void touch(TwoWayGridView grid, int action, long time, int x, int y) {
        // The down time is fixed at 0 and only the event time varies, so the callers' timestamps
        // are what the grid sees. The event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapClicksTheTappedItemUnlessTheDataChanged() {
        TwoWayGridView grid = grid(true, 10);
        List<Integer> clicked = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        // Point 150,150 lies in the middle cell of the second row of 100 px cells in 3 columns,
        // which is position 3 + 1 = 4.
        touch(grid, MotionEvent.ACTION_DOWN, 0, 150, 150);
        touch(grid, MotionEvent.ACTION_UP, 50, 150, 150);
        assertTrue(grid.getChildAt(4).isPressed());
        // The click arrives only after the pressed-state delay, so the cell stays pressed right
        // after the up and is released once that much looper time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals(Arrays.asList(4), clicked);
        assertFalse(grid.getChildAt(4).isPressed());
        assertEquals(-1, grid.touchMode);

        // A data change that no layout has caught up with yet drops the tap.
        touch(grid, MotionEvent.ACTION_DOWN, 100, 250, 50);
        touch(grid, MotionEvent.ACTION_UP, 150, 250, 50);
        // The flag is set between the up and the delayed click, so the queued click finds changed
        // data and is dropped. touchMode still returns to -1.
        grid.dataChanged = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals(Arrays.asList(4), clicked);
        assertEquals(-1, grid.touchMode);
    }

    @Test
    public void horizontalFlingScrollsToTheEndAndFinishes() {
        TwoWayGridView grid = grid(false, 40);
        List<Integer> states = new ArrayList<>();
        grid.setOnScrollListener((view, state) -> states.add(state));
        touch(grid, MotionEvent.ACTION_DOWN, 0, 250, 50);
        // The finger moves left 50 px every 10 ms, 150 px in all. With 100 px columns of two rows,
        // one column scrolls off, so firstPosition becomes 2.
        touch(grid, MotionEvent.ACTION_MOVE, 10, 200, 50);
        touch(grid, MotionEvent.ACTION_MOVE, 20, 150, 50);
        touch(grid, MotionEvent.ACTION_MOVE, 30, 100, 50);
        assertEquals(2, grid.firstPosition);
        touch(grid, MotionEvent.ACTION_UP, 30, 100, 50);
        assertEquals(4, grid.touchMode);
        // Each frame posts the next one at once, so the clock moves on between frames here.
        for (int i = 0; i < 500 && grid.touchMode == 4; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(getMainLooper()).runOneTask();
        }
        // 40 items in 2 rows make 20 columns. Only three fit the 300 px width, so at the end
        // columns 17 to 19 show and the first position is 2 × 17 = 34.
        assertEquals(34, grid.firstPosition);
        assertEquals(-1, grid.touchMode);
        // Three entries mean each state change was reported once, in this order.
        assertEquals(Arrays.asList(1, 2, 0), states);
    }

    @Test
    public void flingRunsInItsDirectionMovesLessThanTheWidthPerFrameAndStopsUnderAStillFinger() {
        TwoWayGridView grid = grid(false, 40);
        // The handler is cast to its horizontal type because this grid scrolls horizontally. Its
        // fling runnable is then driven by hand rather than through the looper.
        TwoWayAbsListView$HorizontalTouchHandler$FlingRunnable fling = ((TwoWayAbsListView$HorizontalTouchHandler) grid.touchHandler).flingRunnable;
        assertFalse(fling.isMovingInDirection(1, 0));
        // Before any fling, the runnable reports no direction. After a fling of velocity 100000,
        // it reports only the direction (1, 0).
        fling.fling(100000);
        assertTrue(fling.isMovingInDirection(1, 0));
        assertFalse(fling.isMovingInDirection(-1, 0));
        assertFalse(fling.isMovingInDirection(1, 1));
        // After 100 ms of clock and a single run, the scroll is 299 px, just under the 300 px
        // width.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        fling.run();
        assertEquals(299, grid.scroll);

        // A finger that holds still on the fling: the flywheel check ends it and the touch scrolls.
        touch(grid, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 150, 50);
        // Runs the runnable's delayed check directly while the finger is still down. The fling
        // stops and touchMode becomes 3.
        fling.delayedAction.run();
        assertFalse(fling.isMovingInDirection(1, 0));
        assertEquals(3, grid.touchMode);
    }
}
