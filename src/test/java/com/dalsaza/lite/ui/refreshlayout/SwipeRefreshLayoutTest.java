/*
 * Drives the pull-to-refresh layout with synthetic drags and checks where its circle view ends up.
 * setUp gives every test a 400 by 800 layout holding one plain child. Its listener counts
 * refreshes and records whether the progress drawable was already running when the callback fired.
 * pull sends a down, ten evenly spaced moves and an up, then lets a second of main-looper time
 * pass, so any return or settle animation has finished before the circle's top is read.
 */
package com.dalsaza.lite.ui.refreshlayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {
    private SwipeRefreshLayout layout;
    private int refreshes;
    private boolean spinning;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        layout = new SwipeRefreshLayout(activity);
        layout.addView(new View(activity));
        layout.setOnRefreshListener(() -> {
            refreshes++;
            // Read inside the listener, so it captures the spinner state at the moment of the
            // refresh call.
            spinning = SwipeRefreshLayout.getProgress(layout).isRunning();
        });
        activity.setContentView(layout, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pull(float from, float to) {
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, from, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 200, from + (to - from) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 200, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int circleTop() {
        return SwipeRefreshLayout.getCircleView(layout).getTop();
    }

    @Test
    public void pullPastTheOffsetRefreshesAndRefreshingFalseGoesBack() {
        int start = circleTop();
        float offset = SwipeRefreshLayout.getSpinnerFinalOffset(layout);
        // A drag of exactly the final offset does not trigger: there is no refresh and the circle
        // goes back to where it started.
        pull(100, 100 + offset);
        assertEquals(0, refreshes);
        assertEquals(start, circleTop());

        // Four times the offset passes the trigger, so there is one refresh and the circle rests
        // one offset below its start.
        pull(100, 100 + 4 * offset);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        assertEquals((int) offset + start, circleTop());
        assertTrue(spinning);

        layout.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(start, circleTop());
    }

    @Test
    public void refreshingPositionFromBottomAndCustomStart() {
        int offset = (int) SwipeRefreshLayout.getSpinnerFinalOffset(layout);
        layout.setFromBottom(true);
        shadowOf(Looper.getMainLooper()).idle();
        // From the bottom, the circle starts at the layout's 800 px bottom edge, and an upward
        // drag brings it to rest one offset above 800.
        assertEquals(800, circleTop());
        pull(700, 700 - 4 * offset);
        assertEquals(1, refreshes);
        assertEquals(800 - offset, circleTop());

        layout.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a custom offset, the refreshing position is the given end, 300. Setting refreshing
        // from code does not call the listener and shows no arrow.
        layout.setProgressViewOffset(10, 300);
        layout.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(300, circleTop());
        assertEquals(1, refreshes);
        assertEquals(0f, SwipeRefreshLayout.getProgress(layout).getArrowScale(), 0f);
    }
}
