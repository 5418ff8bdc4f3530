/*
 * Lays out tabs in a horizontal scroller. setViewPager keeps the pager and rebuilds one TextView
 * tab per adapter page with its title. Each tab gets a TabClick holding its index, which moves the
 * pager to that page on click.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;

/**
 * A scrolling row of tabs with the page titles of a ViewPager's adapter; a tab click shows its page.
 */
public class PagerSlidingTabStripBase extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public PagerSlidingTabStripBase(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the scroller's width, while each tab
        // keeps the width of its text.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One tab for each page of the pager's adapter. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Clearing first lets a second call replace the tabs instead of adding to them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = Screen.dp(12);
        // The count is read from the adapter on each pass; a page with a null title gets an empty
        // tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new PagerSlidingTabStripBase$TabClick(this, i));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    static ViewPager getPager(PagerSlidingTabStripBase strip) {
        return strip.pager;
    }
}
