/*
 * Drives the bookmarks screen through a real main activity and the ApiServer fixture. openFave
 * scrolls the side menu, clicks the bookmarks row and waits until a FaveFragment shows loaded
 * items. The first test filters by tag, then switches tabs. It checks that the chosen category is
 * stored in the fave_pref preference and restored when the screen opens again. The second test
 * bookmarks a community page and checks three things: the tip dialog shows, onPause hides it, and
 * a later bookmark brings only a toast.
 */
package com.vk.fave;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.find;
import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.preference.Preference;
import com.vk.navigation.Navigator;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.profile.ui.community.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FaveTest {
    /**
     * Each test builds a fresh, set-up activity. current() re-reads the navigation's fragment on
     * every call, so helpers pick up the new screen after each navigation instead of holding a
     * stale one.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private FragmentImpl current() {
        return activity.getNavigation().getCurrentFragment();
    }

    private View openFave() throws Exception {
        // The row is below the fold of the menu: scroll to it as a user would.
        android.view.ViewGroup menu = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(com.dalsaza.lite.R.id.menu_container)).getChildAt(0);
        ((android.support.v7.widget.RecyclerView) menu.getChildAt(0)).scrollToPosition(7);
        // find only sees views that exist, so the wait covers the recycler laying out the row
        // after the scroll.
        waitFor(() -> find(activity.getWindow().getDecorView(), "Bookmarks") != null);
        find(activity.getWindow().getDecorView(), "Bookmarks").performClick();
        // The wait needs a known item title as well as the fragment type, so the list has loaded
        // from the server before the test reads it.
        waitFor(() -> current() instanceof FaveFragment && find(current().getView(), "Tea guide") != null);
        return current().getView();
    }

    @Test
    public void faveRowShowsBookmarksByTagAndKeepsTheLastCategory() throws Exception {
        View screen = openFave();
        assertNotNull(find(screen, "Book Readers"));
        find(screen, "Reading").performClick();
        waitFor(() -> find(screen, "Tea guide") == null && find(screen, "Book Readers") != null);

        TabLayout tabs = screen.findViewById(R.id.fave_tabs);
        tabs.getTabAt(2).select();
        // Selecting tab 2 must store link as the last category. The wait covers the preference
        // write and the list reload, after which the tag filter is gone.
        waitFor(() -> "link".equals(Preference.getString("fave_pref", "last_category")) && find(screen, "Tea guide") != null);
        assertNull(find(screen, "Book Readers"));
        FragmentImpl first = current();
        // A second FaveFragment is opened, and the wait requires it to differ from first. Its
        // selected tab, 2, must therefore come from the stored preference.
        new Navigator(FaveFragment.class).open(activity);
        waitFor(() -> current() != first && find(current().getView(), "Tea guide") != null);
        assertEquals(2, ((TabLayout) current().getView().findViewById(R.id.fave_tabs)).getSelectedTabPosition());
    }

    @Test
    public void firstBookmarkShowsTheTipOnceAndThePageHoldsIt() throws Exception {
        new BaseProfileFragment.Builder(-1).open(activity);
        waitFor(() -> current() instanceof CommunityFragment && find(current().getView(), "Add to bookmarks") != null);
        View page = current().getView();
        find(page, "Add to bookmarks").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && find(page, "Remove from bookmarks") != null);
        // After the click the fixture's faves list under key 1 holds three entries, so the add
        // request reached the server.
        assertEquals(3, ApiServer.get().store().getJSONObject("faves").getJSONArray("1").length());
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        // Calling onPause directly must dismiss the tip so the dialog does not outlive the page.
        current().onPause();
        assertFalse(tip.isShowing());

        find(page, "Remove from bookmarks").performClick();
        waitFor(() -> find(page, "Add to bookmarks") != null);
        find(page, "Add to bookmarks").performClick();
        waitFor(() -> "Added to bookmarks".equals(ShadowToast.getTextOfLatestToast()));
        // Removing and adding again shows only a toast. The latest dialog is still the same tip,
        // so no second tip was created.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }
}
