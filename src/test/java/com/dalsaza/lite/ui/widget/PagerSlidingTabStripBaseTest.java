/*
 * Checks that the tab strip builds one text tab per page of the shared three-page pager, titled
 * from getPageTitle, and that clicking a tab moves the pager to that page.
 */
package com.dalsaza.lite.ui.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripBaseTest {
    @Test
    public void tabClickShowsItsPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = PageIndicatorTest.pager(activity);
        PagerSlidingTabStripBase strip = new PagerSlidingTabStripBase(activity);
        strip.setViewPager(pager);
        // The tabs sit in page order inside the strip's first child.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Page 2", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
