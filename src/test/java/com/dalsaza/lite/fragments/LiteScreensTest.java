/*
 * Drives several app screens from a freshly built main activity, using the navigation's current
 * fragment to see where each action leads. Helpers read row texts out of recycler views and open a
 * news search, waiting until the expected number of rows is on screen. waitFor, withText and store
 * come from NewsfeedTest. The tests cover the menu path to account settings, highlighting one
 * setting, a games friend list, and news search by wall, feed and domain. They also cover the feed
 * filter's hidden users and postponed posts with their spacing and empty state.
 */
package com.dalsaza.lite.fragments;

import static com.vk.newsfeed.NewsfeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.fragments.k.GamesFriendFragment;
import com.dalsaza.lite.fragments.k.GamesFriendNavigator;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;
import com.vk.newsfeed.EntriesListFragment;
import com.vk.profile.ui.BaseProfileFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiteScreensTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FragmentImpl current() {
        // Always asks for the fragment shown right now, so after opening a screen a test must wait
        // before relying on it.
        return main.getNavigation().getCurrentFragment();
    }

    /** The texts of the screen's list rows, in order. */
    private ArrayList<String> rows(RecyclerView list) {
        // Only attached children are read, so rows scrolled off screen are missing. A row that is
        // itself a TextView is used directly; otherwise its newsfeed_filter_name child is read.
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.newsfeed_filter_name))).getText().toString());
        }
        return texts;
    }

    private NewsSearchFragment search(NewsSearchFragment$Builder builder, int rows) throws Exception {
        builder.open(main);
        // Waiting on both the type and the row count keeps it from returning an earlier search
        // screen or a list still loading. For this reason, consecutive searches in one test use
        // different counts or different screens.
        waitFor(() -> current() instanceof NewsSearchFragment && ((NewsSearchFragment) current()).getRecyclerView().getChildCount() == rows);
        return (NewsSearchFragment) current();
    }

    @Test
    public void menuRowOpensTheAccountSettings() throws Exception {
        android.view.ViewGroup menu = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.menu_container)).getChildAt(0);
        ((android.support.v7.widget.RecyclerView) menu.getChildAt(0)).scrollToPosition(7);
        waitFor(() -> withText(main.findViewById(R.id.menu_container), "Account") != null);
        withText(main.findViewById(R.id.menu_container), "Account").performClick();
        // The settings live in a child fragment under R.id.id, so the tags are looked up only
        // after that fragment exists.
        waitFor(() -> current() instanceof SettingsAccountFragment && current().getChildFragmentManager().findFragmentById(R.id.id) != null);
        View view = current().getView();
        // Each setting shows its title and its value on two lines of one TextView.
        assertEquals("Phone number\n+7 900 000-00-01", ((TextView) view.findViewWithTag("phone")).getText().toString());
        assertEquals("E-mail\nanna@example.org", ((TextView) view.findViewWithTag("email")).getText().toString());
        assertEquals("Short address\nanna", ((TextView) view.findViewWithTag("domain")).getText().toString());
        withText(view, "Blacklist").performClick();
        waitFor(() -> current() instanceof com.dalsaza.lite.fragments.k.BlacklistFragment);
    }

    @Test
    public void settingsHighlightTheNamedPref() throws Exception {
        // Only the view tagged "email" gets a TransitionDrawable foreground; the others keep none.
        new SettingsAccountFragment$Builder().setPrefToHighlight("email").open(main);
        waitFor(() -> current() instanceof SettingsAccountFragment && current().getView().findViewWithTag("email") != null);
        assertTrue(current().getView().findViewWithTag("email").getForeground() instanceof TransitionDrawable);
        assertNull(current().getView().findViewWithTag("phone").getForeground());
    }

    @Test
    public void gamesFriendsListsTheUsersAndOpensAProfile() throws Exception {
        ArrayList<UserProfile> users = new ArrayList<>();
        users.add(new UserProfile(new JSONObject().put("id", 2).put("first_name", "Boris").put("last_name", "Orlov")));
        users.add(new UserProfile(new JSONObject().put("id", 3).put("first_name", "Vera").put("last_name", "Lebedeva")));
        new GamesFriendNavigator(users).open(main);
        // The users are passed in directly, so a single idle of the main looper is enough to fill
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) current().getView();
        assertTrue(current() instanceof GamesFriendFragment);
        // Rows show first and last names in the order the users were given.
        assertEquals("[Boris Orlov, Vera Lebedeva]", rows(list).toString());
        list.getChildAt(1).performClick();
        assertTrue(current() instanceof BaseProfileFragment);
    }

    @Test
    public void newsSearchOnAWallInTheFeedAndByDomain() throws Exception {
        // The toolbar title is "Posts of" followed by the setOwnerNameGen value, and the owner's
        // wall gives two rows.
        NewsSearchFragment search = search(new NewsSearchFragment$Builder().setOwner(1).setOwnerNameGen("Anna").setQuery("chess"), 2);
        assertEquals("Posts of Anna", search.getToolbar().getTitle().toString());
        assertEquals("Chess club on Friday", rows(search.getRecyclerView()).get(1));
        // The search field is found by its text, the initial query.
        EditText field = (EditText) withText(search.getView(), "chess");
        // An upper-case query still finds the lower-case post, so the search ignores case. The
        // IME_ACTION_SEARCH editor action runs it.
        field.setText("RIVER");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(search.getRecyclerView()).contains("Our walk by the river"));

        // setQueryIfNotEmpty("") after "chess" keeps "chess", because an empty value is ignored.
        // With no owner or domain, the search spans the feed under the title "News search" and
        // gives four rows.
        NewsSearchFragment all = search(new NewsSearchFragment$Builder().setQueryIfNotEmpty("chess").setQueryIfNotEmpty(""), 4);
        assertEquals("News search", all.getToolbar().getTitle().toString());
        assertEquals("Chess puzzles for the weekend", rows(all.getRecyclerView()).get(3));

        // A domain search resolves the domain to a wall and searches only there.
        assertEquals("Chess puzzles for the weekend", rows(search(new NewsSearchFragment$Builder().setDomain("gleb").setQuery("chess"), 2).getRecyclerView()).get(1));

        // An unknown domain makes the server reject the request, and its error text is shown as a
        // toast.
        new NewsSearchFragment$Builder().setDomain("nobody").setQuery("chess").open(main);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("One of the parameters specified was missing or invalid: domain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedFilterShowsAUserAgainOnlyAfterTheServerDoes() throws Exception {
        new Navigator(NewsfeedFilterListFragment.class).open(main);
        waitFor(() -> current() instanceof NewsfeedFilterListFragment && ((RecyclerView) current().getView()).getChildCount() == 2);
        RecyclerView list = (RecyclerView) current().getView();
        assertEquals("[Dina Volkova, Vera Lebedeva]", rows(list).toString());
        // The hidden list is held by reference; pressing "show" must shrink this same array on the
        // server before the row leaves.
        JSONArray hidden = store().getJSONObject("newsfeed_banned").getJSONArray("1");

        list.getChildAt(0).findViewById(R.id.newsfeed_filter_show).performClick();
        waitFor(() -> hidden.length() == 1 && list.getChildCount() == 1);
        assertEquals("[Vera Lebedeva]", rows(list).toString());

        // After the user is removed from the store the server rejects id 3. The row stays, so the
        // list changes only on a successful reply.
        store().getJSONArray("users").remove(2);
        list.getChildAt(0).findViewById(R.id.newsfeed_filter_show).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user id: 3", ShadowToast.getTextOfLatestToast());
        assertEquals("[Vera Lebedeva]", rows(list).toString());
    }

    @Test
    public void postponedPostsWithSpacingBeforeEachPost() throws Exception {
        new Navigator(PostponedPostListFragment.class).open(main);
        waitFor(() -> current() instanceof PostponedPostListFragment && ((EntriesListFragment<?>) current()).getRecyclerView().getChildCount() == 4);
        EntriesListFragment<?> screen = (EntriesListFragment<?>) current();
        RecyclerView list = screen.getRecyclerView();
        assertEquals("Postponed posts", screen.getToolbar().getTitle().toString());
        assertEquals("Chess results tomorrow", rows(list).get(1));
        int[] bottoms = new int[4];
        for (int i = 0; i < 4; i++) {
            Rect offsets = new Rect();
            // Offsets come from the first item decoration, queried for each attached child in
            // turn.
            list.getItemDecorationAt(0).getItemOffsets(offsets, list.getChildAt(i), list, null);
            bottoms[i] = offsets.bottom;
        }
        // The gap is 8 dp rounded with the system density: 8 px at density 1.0, 12 px at 1.5. Only
        // the second and fourth rows get it below them.
        int space = Math.round(8 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
        assertArrayEquals(new int[] {0, space, 0, space}, bottoms);
        assertEquals(View.GONE, screen.getPaginatedView().getEmptyView().getVisibility());

        // Clearing "postponed" from every stored post leaves nothing to list. The reopened screen
        // is a new fragment whose empty view becomes visible with its message.
        JSONArray posts = store().getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++)
            posts.getJSONObject(i).remove("postponed");
        new Navigator(PostponedPostListFragment.class).open(main);
        waitFor(() -> current() != screen && ((EntriesListFragment<?>) current()).getPaginatedView().getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals("No postponed posts", ((TextView) ((EntriesListFragment<?>) current()).getPaginatedView().getEmptyView()).getText().toString());
    }
}
