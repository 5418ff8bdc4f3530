/*
 * Exercises friend recommendations, story recipients and the masks strip. open navigates the main
 * activity to a fragment class and waits until that fragment is current and shows a given text,
 * which is how the tests wait for server data. The recommendations test seeds the ApiServer store
 * before opening, then checks row order and the summary line. The recipients test toggles one row
 * twice. The masks test builds a MasksView by hand in a bare activity and checks that its button
 * scrolls the selected mask to the first fully visible slot.
 */
package com.vk.friends;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.find;
import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.dto.masks.Mask;
import com.vk.dto.masks.MasksListItem;
import com.vk.lists.PaginatedRecyclerAdapter;
import com.vk.friends.recommendations.FriendsRecommendationsFragment;
import com.vk.navigation.Navigator;
import com.vk.stories.StoryRecipientsFragment;
import com.vk.stories.masks.MasksAdapter;
import com.vk.stories.masks.MasksView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsStoriesTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private View open(Class<? extends com.vk.core.fragments.FragmentImpl> screen, String text) throws Exception {
        new Navigator(screen).open(activity);
        // Both conditions sit in one wait: the fragment can become current before its list has
        // arrived.
        waitFor(() -> screen.isInstance(activity.getNavigation().getCurrentFragment()) && find(activity.getNavigation().getCurrentFragment().getView(), text) != null);
        return activity.getNavigation().getCurrentFragment().getView();
    }

    @Test
    public void recommendationsListRequestsThenOthers() throws Exception {
        JSONObject store = ApiServer.get().store();
        // The store is changed before open so the fragment's first load sees it. That means a
        // request from user 5 to user 1, plus a new user 6 whose friend list holds 3 and 4, which
        // the expected row counts as two common friends.
        store.getJSONArray("friend_requests").put(new JSONObject("{from: 5, to: 1, text: ''}"));
        store.getJSONArray("users").put(new JSONObject("{id: 6, first_name: 'Egor', last_name: 'Petrov'}"));
        store.getJSONObject("friends").put("6", new org.json.JSONArray("[3, 4]"));
        View screen = open(FriendsRecommendationsFragment.class, "Egor Petrov · 2 common friends");
        // The header row's parent is the list itself, so its children map one to one to the
        // expected rows.
        RecyclerView list = (RecyclerView) find(screen, "Friend requests 1").getParent();
        String[] rows = {"Friend requests 1", "Dina Volkova · 1 common friend", "People you may know", "Egor Petrov · 2 common friends"};
        // Four items in order: the requests header, the requester, a suggestions header, then the
        // new person.
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals("2 people, 1 of them asked to be friends", ((TextView) screen.findViewById(R.id.recommendations_info)).getText().toString());
    }

    @Test
    public void storyRecipientRowsToggle() throws Exception {
        View screen = open(StoryRecipientsFragment.class, "Vera Lebedeva");
        View row = (View) find(screen, "Vera Lebedeva").getParent();
        row.performClick();
        // One click checks the row's box and the counter reads 1. A second click unchecks it and
        // the counter goes back to 0.
        assertTrue(((CheckBox) row.findViewById(R.id.check)).isChecked());
        assertEquals("Chosen: 1", ((TextView) screen.findViewById(R.id.story_recipients_count)).getText().toString());
        row.performClick();
        assertEquals("Chosen: 0", ((TextView) screen.findViewById(R.id.story_recipients_count)).getText().toString());
    }

    @Test
    public void maskButtonScrollsItsMaskToTheStart() throws Exception {
        // A plain Activity hosts the view, so nothing from the main screen is laid out beside the
        // MasksView.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<MasksListItem> masks = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Thirty items, ids M0 to M29, give the list room to scroll so that item 20 can land
            // first.
            masks.add(new MasksListItem(new Mask(new JSONObject().put("id", "M" + i)), null));
        }
        // The listener callbacks are empty; only the scroll position is checked.
        MasksAdapter adapter = new MasksAdapter(new MasksAdapter.Listener() {
            public void selectMask(int position, Mask mask) {
            }

            public void onAdapterChanged() {
            }
        });
        adapter.setItems(masks);
        MasksView view = new MasksView(host);
        // The MasksAdapter is wrapped in a PaginatedRecyclerAdapter before it is set on the view's
        // paginated list.
        view.getPagindatedView().setAdapter(new PaginatedRecyclerAdapter<>(adapter));
        host.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.selectMask(masks.get(20).getMask());
        // Idling the main looper lets the selection and the layout settle before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view.getButton().performClick();
        // Two seconds of looper time let the scroll run to its end before the first fully visible
        // position is read. That position must be 20, the selected mask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LinearLayoutManager layout = (LinearLayoutManager) view.getPagindatedView().getRecyclerView().getLayoutManager();
        assertEquals(20, layout.findFirstCompletelyVisibleItemPosition());
    }
}
