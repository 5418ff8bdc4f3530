/*
 * Checks that a Navigator opened from the application context starts FragmentWrapperActivity for
 * the screen, in a new task.
 */
package com.vk.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsaza.lite.FragmentWrapperActivity;
import com.dalsaza.lite.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    @Test
    public void opensOnTheMainScreensStackOrInAWrapperElsewhere() {
        new Navigator(MainActivityTest.ScreenA.class).open(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentWrapperActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an Activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
