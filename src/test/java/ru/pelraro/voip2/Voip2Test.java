/*
 * Tests of voip2's DeviceType value lookup and of the background check OsMonitorBackgroundTask
 * runs on an OsMonitor.
 */
package ru.pelraro.voip2;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Voip2Test {
    @Test
    public void valuesMapToTheEnginesInts() {
        // 2 maps to VideoCapturing, and 3 has no type, so the lookup gives null.
        assertEquals(DeviceType.VideoCapturing, DeviceType.getByValue(2));
        assertNull(DeviceType.getByValue(3));
    }

    @Test
    public void goneToBackgroundOnceNoActivityIsLeft() {
        OsMonitor monitor = new OsMonitor();
        monitor._ptrOsMonitorContext = 7;
        monitor._isActivityBackground = true;
        monitor._activitiesInProgress().add("activity");
        new OsMonitorBackgroundTask(monitor).run();
        assertTrue(monitor._isActivityBackground);
        assertFalse(monitor.nativeInBackground);

        monitor._activitiesInProgress().clear();
        // With no activity in progress, the task clears the activity flag and sets
        // nativeInBackground.
        new OsMonitorBackgroundTask(monitor).run();
        assertFalse(monitor._isActivityBackground);
        assertTrue(monitor.nativeInBackground);
    }
}
