/*
 * Builds a two-page screen in code: a 48 dp tab strip above a ViewPager. Page 0 is
 * AllGroupsFragment and page 1 is GroupInvitesFragment, and both receive this fragment's own
 * arguments. The page count and tab titles both come from the titles array, so adding a page means
 * a new title and a new branch in getItem.
 */
package com.dalsaza.lite.fragments.groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.widget.PagerSlidingTabStripBase;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.Screen;

/** A user's communities under a tab strip: all of them, and the invitations; arg "tab" picks the first one shown. */
public class GroupsFragment extends FragmentImpl {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStripBase tabs = new PagerSlidingTabStripBase(inflater.getContext());
        view.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(48)));
        ViewPager pager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter tags its page fragments with the container's id, so the pager needs
        // a fixed id to find them again after recreation.
        pager.setId(R.id.groups_pager);
        // Height 0 with weight 1 gives the pager all the height left under the strip.
        view.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        final int[] titles = {R.string.groups_all, R.string.groups_invitations};
        // The child fragment manager makes the pages belong to this fragment.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the invitations page.
                Fragment page = position == 0 ? new AllGroupsFragment() : new GroupInvitesFragment();
                // AllGroupsFragment reads "uid" and "admin_only" from these arguments;
                // GroupInvitesFragment ignores them.
                page.setArguments(getArguments());
                return page;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabs.setViewPager(pager);
        // Only on a fresh start; after recreation the pager restores the page the user was on. A
        // missing "tab" reads as 0, the all-communities page.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getArguments().getInt("tab"), false);
        }
        return view;
    }
}
