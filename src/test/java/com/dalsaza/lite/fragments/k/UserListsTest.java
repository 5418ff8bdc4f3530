/*
 * Robolectric tests for three user-list screens: the blacklist, a user's followers and a group's
 * members. open navigates to a screen class with arguments and waits until that screen is current
 * with a view. list finds its RecyclerView, row reads a header's text or a user's name, and
 * emptyText reads the empty view only while it shows. The tests first add to the store or change
 * the screen arguments to set up paging, unbanning, sectioned search, column counts and error
 * cases.
 */
package com.dalsaza.lite.fragments.k;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static com.vk.newsfeed.NewsfeedTest.find;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;
import com.vk.profile.ui.BaseProfileFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private FragmentImpl open(Class<? extends FragmentImpl> screen, Bundle args) throws InterruptedException {
        new Navigator(screen, args).open(activity);
        // Waits only for the view, not the data, so callers still wait on the item count.
        waitFor(() -> screen.isInstance(activity.getNavigation().getCurrentFragment()) && activity.getNavigation().getCurrentFragment().getView() != null);
        return activity.getNavigation().getCurrentFragment();
    }

    private static RecyclerView list(View root) {
        return (RecyclerView) find(root, v -> v instanceof RecyclerView);
    }

    /** The header's title or the user's name at the position. */
    private static String row(RecyclerView list, int position) {
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        // Headers are bare TextViews, while user rows keep the name under R.id.user_name. This
        // throws if the holder is not bound, which is why callers wait for it first.
        return (view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.user_name)).getText().toString();
    }

    private static Bundle args(String key, int value, String filter) {
        Bundle args = new Bundle();
        args.putInt(key, value);
        args.putString("filter", filter);
        return args;
    }

    /** The empty view's text, when it shows. */
    private static String emptyText(FragmentImpl screen) {
        TextView title = screen.getView().findViewById(R.id.empty_view_title);
        // Returns null while the empty view's container is hidden, which lets waitFor poll until
        // an error or empty message appears.
        return ((View) title.getParent()).getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    @Test
    public void blacklistPagesAndUnbanRemovesTheRow() throws Exception {
        JSONObject store = ApiServer.get().store();
        // User 2 plus ids 100 to 158 give 1 + 59 = 60 banned entries for user 1, with user 2
        // first.
        JSONArray banned = store.getJSONObject("banned").getJSONArray("1").put(2);
        for (int id = 100; id < 159; id++) {
            store.getJSONArray("users").put(new JSONObject().put("id", id).put("first_name", "User").put("last_name", String.valueOf(id)));
            banned.put(id);
        }
        FragmentImpl screen = open(BlacklistFragment.class, new Bundle());
        RecyclerView list = list(screen.getView());
        // The first page holds 50 rows. Scrolling to the last loaded row fetches the remaining 10,
        // for 60 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals("Blacklist", activity.getTitle().toString());
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() == 60);

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // User 2 was banned first, so it is row 0.
        assertEquals("Boris Orlov", row(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_action).performClick();
        // Unbanning removes the row and the store entry, so 60 becomes 59 and id 100 moves to
        // index 0 of the banned array.
        waitFor(() -> list.getAdapter().getItemCount() == 59);
        assertEquals(59, banned.length());
        assertEquals(100, banned.getInt(0));
    }

    @Test
    public void followersOfTheUid() throws Exception {
        RecyclerView list = list(open(FollowersListFragment.class, args("uid", 2, null)).getView());
        // User 2 has four followers. Waiting for holder 3 makes sure the last row is laid out
        // before it is read.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("Anna Sokolova", row(list, 0));
        assertEquals("Dina Volkova", row(list, 3));
    }

    @Test
    public void groupMembersBySectionsAndSearch() throws Exception {
        GroupMembersListFragment screen = (GroupMembersListFragment) open(GroupMembersListFragment.class, args("gid", 1, "friends"));
        RecyclerView list = list(screen.getView());
        // The user's friends among the members, under the first letters of their names.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null);
        // Headers and members interleave, so six items hold the letter headers and friends, from
        // the first header at 0 to the last friend at 5.
        assertEquals("B", row(list, 0));
        assertEquals("Boris Orlov", row(list, 1));
        assertEquals("G", row(list, 2));
        assertEquals("Vera Lebedeva", row(list, 5));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.fast_scroller).getVisibility());

        // The friends loaded at once, then all the members the server finds.
        screen.setSearchQuery("ov");
        // The query first filters the loaded friends synchronously down to 3 items. The server's
        // reply then replaces them with a results header and four members, 5 items.
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(4) != null);
        assertEquals("Search results", row(list, 0));
        assertEquals("Anna Sokolova", row(list, 1));

        // Clearing the query restores the six-item sectioned list. Row 1 is then user 2, whose
        // profile opens with uid 2.
        screen.setSearchQuery("");
        waitFor(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof BaseProfileFragment);
        assertEquals(2, activity.getNavigation().getCurrentFragment().getArguments().getInt("uid"));
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    public void wideScreensTakeColumnsOf160dp() throws Exception {
        GroupMembersListFragment screen = (GroupMembersListFragment) open(GroupMembersListFragment.class, args("gid", 1, null));
        RecyclerView list = list(screen.getView());
        // 1000 dp less 2 * (38 + 12) dp of side padding holds 5 columns; each one-member section is filled with 4 blanks.
        waitFor(() -> list.getAdapter().getItemCount() == 5 * 6);
        // calculateColumnCount and the grid's span count must agree.
        assertEquals(5, screen.calculateColumnCount());
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void loadErrorsShowInPlaceOfTheList() throws Exception {
        // The server rejects the banned filter for group members, and its message fills the empty
        // view.
        FragmentImpl members = open(GroupMembersListFragment.class, args("gid", 1, "banned"));
        waitFor(() -> emptyText(members) != null);
        assertEquals("One of the parameters specified was missing or invalid: filter", emptyText(members));

        FragmentImpl followers = open(FollowersListFragment.class, args("uid", 99, null));
        waitFor(() -> emptyText(followers) != null);
        assertEquals("Invalid user id: 99", emptyText(followers));

        // With nothing banned, the blacklist shows its own empty text rather than an error.
        FragmentImpl blacklist = open(BlacklistFragment.class, new Bundle());
        waitFor(() -> emptyText(blacklist) != null);
        assertEquals("No one is in your blacklist", emptyText(blacklist));
    }
}
