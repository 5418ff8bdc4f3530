/*
 * Robolectric tests for the groups screen and its pager of child fragments, plus the static
 * waitFor helper that other screen tests import. waitFor alternates short sleeps with draining the
 * main looper, so results posted from background work get delivered. find walks the view tree
 * depth-first for a TextView with exact text. The tests reach pages through the current
 * GroupsFragment's child fragment manager, and they check the store's JSON after invitations are
 * answered.
 */
package com.dalsaza.lite.fragments.groups;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GroupsFragmentTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, idling the main looper
     * between checks. The last assert fails with no message if the condition never holds.
     * Conditions run on the test thread, so they may read views directly.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text view showing text under root, or null. */
    public static TextView find(View root, String text) {
        // Text must match in full, and the root is checked before its children, so the first match
        // in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // A root that is not a ViewGroup, or a null root, skips the loop and yields null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private GroupsFragment groups() {
        return (GroupsFragment) activity.getNavigation().getCurrentFragment();
    }

    private <T extends Fragment> T fragment(Class<T> kind) {
        // Returns the first child fragment of that class, or null before the pager has created it.
        for (Fragment page : groups().getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        return null;
    }

    private View page(Class<? extends Fragment> kind) {
        // A missing page gives null, and find(null, text) also returns null, so waitFor conditions
        // can call this before the page exists.
        return fragment(kind) != null ? fragment(kind).getView() : null;
    }

    private static JSONObject group(int id) throws Exception {
        // Group ids start at 1 and the array at 0.
        return ApiServer.get().store().getJSONArray("groups").getJSONObject(id - 1);
    }

    @Test
    public void groupsRowOpensTheUsersGroups() throws Exception {
        // performClick returns true only when a click listener ran, so this also asserts that the
        // drawer row is clickable.
        assertTrue(find(activity.getWindow().getDecorView(), "Groups").performClick());
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof GroupsFragment && find(page(AllGroupsFragment.class), "Chess Evenings") != null);
        // The default list shows only the current user's groups, not the groups that merely
        // invited them.
        assertNull(find(page(AllGroupsFragment.class), "Book Readers"));
        assertEquals(0, ((ViewPager) groups().getView().findViewById(R.id.groups_pager)).getCurrentItem());
    }

    @Test
    public void builderPicksTheUserTheirAdminGroupsAndTheTab() throws Exception {
        // The builder's uid, admin filter and tab choice appear as user 2's admin-only list with
        // the pager starting on its second page.
        new GroupsBuilder().withUid(2).withAdminOnly().withTab().open(activity);
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof GroupsFragment && find(page(AllGroupsFragment.class), "River Walk") != null);
        assertNull(find(page(AllGroupsFragment.class), "Cooking Club"));
        assertEquals(1, ((ViewPager) groups().getView().findViewById(R.id.groups_pager)).getCurrentItem());
    }

    @Test
    public void invitationsAreAnswered() throws Exception {
        new GroupsBuilder().open(activity);
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof GroupsFragment && find(page(GroupInvitesFragment.class), "Book Readers") != null);
        find(groups().getView(), "Invitations").performClick();
        assertEquals(1, ((ViewPager) groups().getView().findViewById(R.id.groups_pager)).getCurrentItem());

        // A page declines at once.
        View card = (View) find(page(GroupInvitesFragment.class), "Book Readers").getParent().getParent();
        // The card sits two levels above the title. Declining acts at once, with no dialog,
        // leaving one invitation.
        card.findViewById(R.id.invitation_decline).performClick();
        waitFor(() -> GroupInvitesFragment.getInvitations(fragment(GroupInvitesFragment.class)).size() == 1);
        // Pending invitations are keyed by the invited user's id as a string.
        assertEquals("[{\"group_id\":2,\"invited_by\":2}]", ApiServer.get().store().getJSONObject("group_invites").getJSONArray("1").toString());
        // Declining leaves group 3's members unchanged.
        assertEquals("[2,4]", group(3).getJSONArray("members").toString());

        // An event asks: going, maybe or not.
        card = (View) find(page(GroupInvitesFragment.class), "River Walk").getParent().getParent();
        card.findViewById(R.id.invitation_accept).performClick();
        // For an event, accept opens a choice dialog. Item 1 is the maybe answer, which appends
        // user 1 to both members and unsure.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> GroupInvitesFragment.getInvitations(fragment(GroupInvitesFragment.class)).isEmpty());
        assertEquals("[2,3,5,1]", group(2).getJSONArray("members").toString());
        assertEquals("[5,1]", group(2).getJSONArray("unsure").toString());
        // With no invitations left, the empty-state container becomes visible.
        assertEquals(View.VISIBLE, ((View) find(page(GroupInvitesFragment.class), "No invitations").getParent()).getVisibility());
    }
}
