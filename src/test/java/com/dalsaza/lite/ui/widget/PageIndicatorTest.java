/*
 * Checks that the dot indicator follows a ViewPager and restores its selection. pager builds a
 * three-page adapter that the tab strip test also uses. The indicator keeps one dot per page: the
 * selected dot ends at 255 and the others at 0, and they move between these values on the main
 * looper.
 */
package com.dalsaza.lite.ui.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorTest {
    /** Three pages titled "Page 0".."Page 2". */
    static ViewPager pager(Activity activity) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so the pager matches a child to its page by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }
        });
        return pager;
    }

    @Test
    public void litDotFollowsThePagerAndSurvivesARestart() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = pager(activity);
        PageIndicator indicator = new PageIndicator(activity);
        indicator.setViewPager(pager);
        assertEquals(255, indicator.dots[0].value);

        pager.setCurrentItem(2);
        // Right after the page change, the new dot is still at 0. The dots reach their end values
        // only after the looper runs for a second.
        assertEquals(0, indicator.dots[2].value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, indicator.dots[0].value);
        assertEquals(255, indicator.dots[2].value);

        // Writing the saved state to a Parcel and reading it back from the start sends it through
        // its Parcelable creator, as a restart would.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(indicator.onSaveInstanceState(), 0);
        parcel.setDataPosition(0);
        Parcelable state = parcel.readParcelable(getClass().getClassLoader());
        PageIndicator restored = new PageIndicator(activity);
        // The restored indicator gets a fresh pager, which sits on page 0, before the state. The
        // selection 2 must therefore come from the parcel.
        restored.setViewPager(pager(activity));
        restored.onRestoreInstanceState(state);
        assertEquals(2, restored.selected);
        assertEquals(255, restored.dots[2].value);
        assertEquals(0, restored.dots[0].value);
    }
}
