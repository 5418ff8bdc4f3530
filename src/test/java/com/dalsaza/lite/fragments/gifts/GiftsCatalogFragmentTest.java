/*
 * Robolectric tests that drive the gift catalog and its send screen inside a real MainActivity,
 * with ApiServer's JSON store answering every request. Each test opens the catalog for a user id
 * through open, reads rows through row and gift, and polls with waitFor until the asynchronous
 * loads settle. The assertions check both the rendered text and the store afterwards. The expected
 * strings therefore depend on the store's contents: gift 3 starts with two left, and user 2 has
 * the name shown in the title.
 */
package com.dalsaza.lite.fragments.gifts;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static com.vk.newsfeed.NewsfeedTest.text;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.core.fragments.FragmentImpl;
import com.vk.navigation.Navigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-port")
public class GiftsCatalogFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh activity.
     * setup() takes it through create, start and resume, so navigation and views exist before open
     * runs.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Opens the catalog for a gift to the user, as the user's profile (shown with the menu closed) does. */
    private GiftsCatalogFragment open(int uid) throws Exception {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).closeDrawer(GravityCompat.START, false);
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        new Navigator(GiftsCatalogFragment.class, args).open(activity);
        // The wait ends when the catalog's info line has text or when the error view has text, so
        // one helper serves the invalid-uid case too. Both views are looked up in the current
        // fragment, so with uid 99 the catalog itself must show the error for the cast below to
        // pass.
        waitFor(() -> current() instanceof GiftsCatalogFragment && ((TextView) current().getView().findViewById(R.id.gifts_info)).length() > 0
                || ((TextView) current().getView().findViewById(R.id.error)).length() > 0);
        return (GiftsCatalogFragment) current();
    }

    private FragmentImpl current() {
        return activity.getNavigation().getCurrentFragment();
    }

    /** The row of the catalog or of the send screen (a list of its own). */
    private View row(int position) {
        View view = current().getView();
        // The send screen's root view is the list itself, while the catalog nests its list under
        // R.id.list.
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the position is not laid out, which lets callers poll with conditions
        // such as row(3) != null.
        return holder != null ? holder.itemView : null;
    }

    /** The gift at the position of the row of gifts at the position. */
    private View gift(int row, int position) {
        // The row must itself be a RecyclerView of gifts; unlike row, this throws if the gift's
        // holder is not yet bound.
        return ((RecyclerView) row(row)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static JSONObject storedGift(int id) throws Exception {
        // Gift ids start at 1 and the array at 0, so id 3 reads index 2. The object is the one
        // held in the store, so a put on it changes what the server answers.
        return ApiServer.get().store().getJSONArray("gifts").getJSONObject(id - 1);
    }

    @Test
    public void catalogShowsCategoriesAndRows() throws Exception {
        GiftsCatalogFragment catalog = open(2);
        assertEquals("Gift for Boris Orlov", text(catalog.getView(), R.id.gifts_info));
        assertEquals("Gift week", text(catalog.getView(), R.id.gifts_notification_title));
        assertEquals(View.VISIBLE, catalog.getView().findViewById(R.id.gifts_notification).getVisibility());

        // Rows alternate a category header and its gift row: 0 is the first header, 1 its gifts, 2
        // the next header, 3 its gifts.
        assertEquals("Popular", text(row(0), R.id.title));
        assertEquals("1 vote", text(gift(1, 0), R.id.title));
        assertEquals("2 left", text(gift(1, 2), R.id.title));
        assertEquals("Limited", text(row(2), R.id.title));
        // An available gift is drawn opaque, an unavailable one at half alpha.
        assertEquals(1f, gift(3, 0).findViewById(R.id.photo).getAlpha(), 0);
        assertEquals("Unavailable", text(gift(3, 1), R.id.title));
        assertEquals(0.5f, gift(3, 1).findViewById(R.id.photo).getAlpha(), 0);

        // Tapping an unavailable gift must leave the same catalog on screen.
        gift(3, 1).performClick();
        assertSame(catalog, current());

        row(2).findViewById(R.id.action).performClick();
        // The header's action opens a screen for that one category, whose list holds only the
        // header and one gift row (item count 2), and there the action is hidden.
        waitFor(() -> current() != catalog && current().getView() != null && ((RecyclerView) current().getView().findViewById(R.id.list)).getAdapter().getItemCount() == 2);
        assertEquals("Limited", text(row(0), R.id.title));
        assertEquals(View.GONE, row(0).findViewById(R.id.action).getVisibility());
    }

    @Test
    public void tapOpensTheSendScreenWhichSendsTheGift() throws Exception {
        GiftsCatalogFragment catalog = open(2);
        // This is the gift showing "2 left", which the store records as gift 3.
        gift(1, 2).performClick();
        waitFor(() -> current() instanceof GiftSendFragment && row(3) != null);
        // Send screen rows: 1 is the recipient line, 2 a switch, 3 the send button with its price.
        assertEquals("To: Boris Orlov", ((TextView) row(1)).getText().toString());
        assertEquals("Send for 10 votes", ((TextView) row(3)).getText().toString());

        // One click turns the switch from checked to unchecked before sending; the stored record
        // then carries privacy 2.
        row(2).performClick();
        assertFalse(((Switch) row(2)).isChecked());
        row(3).performClick();
        // A successful send returns to the same catalog instance, not a new one.
        waitFor(() -> current() == catalog);
        assertEquals("Gift sent", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"from_id\":1,\"to_id\":2,\"gift_id\":3,\"privacy\":2}]", ApiServer.get().store().getJSONArray("sent_gifts").toString());
        assertEquals(1, storedGift(3).getInt("stocks_left"));
        // Stock drops from 2 to 1 in both rows where gift 3 appears, which only shows after the
        // catalog reloads, hence the wait.
        waitFor(() -> "1 left".equals(text(gift(1, 2), R.id.title)) && "1 left".equals(text(gift(3, 0), R.id.title)));
    }

    @Test
    public void errorsGoToTheErrorPaths() throws Exception {
        // An unknown uid puts the server's error text into the catalog's error view.
        assertEquals("Invalid user id: 99", text(open(99).getView(), R.id.error));

        open(2);
        gift(1, 2).performClick();
        waitFor(() -> current() instanceof GiftSendFragment && row(3) != null);
        // Emptying the stock after the send screen has loaded makes the server refuse the send.
        storedGift(3).put("stocks_left", 0);
        row(3).performClick();
        // The button turns off at once on click, before the reply, and turns back on after the
        // failure toast.
        assertFalse(((GiftSendFragment) current()).sendEnabled);
        waitFor(() -> "Not enough of this gift left".equals(ShadowToast.getTextOfLatestToast()) && row(3).isEnabled());
        assertTrue(current() instanceof GiftSendFragment);
        // A refused send leaves no record in the store.
        assertEquals(0, ApiServer.get().store().getJSONArray("sent_gifts").length());
    }
}
