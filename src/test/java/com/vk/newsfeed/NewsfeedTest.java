package com.vk.newsfeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.fragments.NewsSearchFragment;
import com.dalsaza.lite.fragments.PostponedPostListFragment;
import com.vk.attachpicker.PhotoVideoAttachActivity;
import com.vk.core.fragments.FragmentImpl;
import com.vk.imageloader.view.VKImageView;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.newsfeed.posting.PostingFragment;
import com.vk.newsfeed.posting.attachments.PostingAttachLocationFragment;
import com.vk.navigation.Navigator;
import com.vk.newsfeed.holders.AdPostHolder;
import com.vk.webapp.ReportFragment;
import com.vk.wall.CommentsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    public static org.json.JSONObject store() {
        try {
            return ApiServer.get().store();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static android.webkit.WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return view instanceof android.webkit.WebView ? (android.webkit.WebView) view : null;
    }

    public static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private FragmentImpl current() {
        return main.getNavigation().getCurrentFragment();
    }

    /** Opens the feed of those kinds of entries and waits for its count of rows. */
    private RecyclerView feed(String filters, int rows) throws Exception {
        Bundle args = new Bundle();
        args.putString("filters", filters);
        main.getNavigation().showRoot(new Navigator(NewsfeedSectionFragment.class, args).entry(), false);
        waitFor(() -> current() instanceof NewsfeedSectionFragment && ((NewsfeedSectionFragment) current()).getAdapter().getItemCount() == rows
                && ((NewsfeedSectionFragment) current()).getRecyclerView().getChildCount() > 0);
        return ((NewsfeedSectionFragment) current()).getRecyclerView();
    }

    public static android.widget.PopupWindow popupWindow() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the entry of the support library's popup menu shown last. */
    private static void pickSupport(String title) {
        View content = popupWindow().getContentView();
        android.widget.ListView items = (android.widget.ListView) (content instanceof android.widget.ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title))
                items.performItemClick(null, i, 0);
    }

    public static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
    }

    @Test
    public void newsRowOpensTheFeedWithItsCardsAndJoins() throws Exception {
        withText(main.findViewById(R.id.menu_container), "News").performClick();
        waitFor(() -> current() instanceof NewsfeedSectionFragment && ((NewsfeedSectionFragment) current()).getAdapter().getItemCount() == 13);
        NewsfeedSectionFragment feed = (NewsfeedSectionFragment) current();
        RecyclerView list = feed.getRecyclerView();
        assertEquals("Find your friends", ((TextView) list.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < 13; i++)
            kinds.append(feed.getAdapter().getItemViewType(i)).append(' ');
        assertEquals("100 101 103 109 0 0 0 1 1 2 3 3 3 ", kinds.toString());
        assertNull(feed.getToolbar().getNavigationIcon());

        feed.getToolbar().getMenu().performIdentifierAction(R.id.newsfeed_search, 0);
        waitFor(() -> current() instanceof NewsSearchFragment);
        main.onBackPressed();
        feed.getView().findViewById(R.id.navigation_spinner).performClick();
        pick("Postponed posts");
        waitFor(() -> current() instanceof PostponedPostListFragment);
        main.onBackPressed();
        waitFor(() -> current() == feed);
        list.scrollToPosition(4);
        waitFor(() -> list.findViewHolderForAdapterPosition(4) != null);
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.news_post_comments).performClick();
        waitFor(() -> current() instanceof CommentsFragment && current().getArguments().getInt("post_id") == 12);
    }

    @Test
    public void freshNewsComeOnTopAfterAPost() throws Exception {
        RecyclerView list = feed("post", 3);
        new com.dalsaza.lite.utils.PostPublisher(null).send("Hello again", "", null, ex -> null);
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.news_post_text)).getText().toString().equals("Hello again"));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void anAdHidesReportsAndShowsItsDebugPage() throws Exception {
        RecyclerView list = feed("ad", 2);
        list.getChildAt(0).findViewById(R.id.news_ad_more).performClick();
        pickSupport("Report");
        waitFor(() -> current() instanceof ReportFragment);
        assertEquals("https://vk.com/report?type=ad&ad_data=ad_1", shadowOf((android.webkit.WebView) current().getView()).getLastLoadedUrl());
        main.onBackPressed();
        waitFor(() -> current() instanceof NewsfeedSectionFragment);
        list.getChildAt(0).findViewById(R.id.news_ad_more).performClick();
        pickSupport("ads_debug");
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.webkit.WebView debug = webView(dialog);
        assertEquals(android.net.Uri.encode("<b>Ad 1</b>: shown 3 times #1"), shadowOf(debug).getLastLoadData().data);
        list.getChildAt(1).findViewById(R.id.news_ad_more).performClick();
        assertNull(withText(popupWindow().getContentView(), "ads_debug"));
        list.getChildAt(0).findViewById(R.id.news_ad_more).performClick();
        pickSupport("Hide this ad");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[1]", store().getJSONObject("ads_hidden").getJSONArray("1").toString());
        list.getChildAt(0).performClick();
        assertEquals("https://bakery.example.org", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void hidingTheLastSuggestionTakesTheCardAway() throws Exception {
        RecyclerView list = feed("recommended,article", 4);
        RecyclerView people = list.getChildAt(0).findViewById(R.id.news_recommended_list);
        assertEquals("Dina Volkova", ((TextView) people.getChildAt(0).findViewById(R.id.news_recommended_name)).getText().toString());
        people.getChildAt(0).findViewById(R.id.news_recommended_hide).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        waitFor(() -> store().optJSONObject("suggestions_hidden").optJSONArray("1").toString().equals("[5]"));
    }

    @Test
    public void notificationCardsShowActAndGoAway() throws Exception {
        RecyclerView list = feed("notification", 4);
        row(list, 0).findViewById(android.R.id.button1).performClick();
        View join = row(list, 1);
        assertEquals("+3", text(join, R.id.note_counter));
        assertNotNull(((VKImageView) join.findViewById(R.id.thumb3)).getController());
        assertNull(((VKImageView) join.findViewById(R.id.thumb4)).getController());
        View toast = row(list, 3);
        assertEquals(View.GONE, toast.findViewById(R.id.button).getVisibility());
        assertEquals("https://vk.com/friends?act=find", shadowOf(main).getNextStartedActivity().getDataString());
        toast.findViewById(R.id.more).performClick();
        assertEquals(1, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        toast.findViewById(android.R.id.closeButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3 && store().optJSONObject("feed_notifications_hidden").optJSONArray("1").length() == 1);
        assertNotNull(withText(popupWindow().getContentView(), "Your sections are here"));
    }

    @Test
    public void theEditableCardPublishesWithMediaThroughTheEditorAndItsPlacePicker() throws Exception {
        View card = row(feed("notification", 4), 2);
        TextView publish = card.findViewById(android.R.id.button1);
        assertEquals("Anna Sokolova", text(card, android.R.id.title));
        assertFalse(publish.isEnabled());
        card.findViewById(R.id.media_container).setVisibility(View.VISIBLE);
        RecyclerView strip = card.findViewById(R.id.photo_list);
        strip.setVisibility(View.VISIBLE);
        waitFor(() -> strip.getChildCount() == 1);
        strip.getChildAt(0).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoVideoAttachActivity.class.getName(), picker.getComponent().getClassName());
        Bundle files = new Bundle();
        files.putParcelableArrayList("result_files", new ArrayList<>(List.of(Uri.parse("file:///sdcard/a.jpg"))));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_attachments", files));
        waitFor(publish::isEnabled);
        ((TextView) card.findViewById(android.R.id.message)).setText("Off to the river");
        publish.performClick();
        waitFor(() -> current() instanceof PostingFragment);
        View editor = current().getView();
        assertEquals("1 file attached", text(editor, R.id.posting_media));

        ShadowLocationManager location = shadowOf(main.getSystemService(LocationManager.class));
        location.setLocationEnabled(false);
        View places = placePicker(editor);
        assertEquals(View.VISIBLE, ((View) places.findViewById(R.id.search_empty).getParent()).getVisibility());
        main.onBackPressed();
        location.setLocationEnabled(true);
        places = placePicker(editor);
        assertNotNull(withText(places, "Allow location access to find places nearby"));
        main.onBackPressed();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.617);
        fix.setAccuracy(50);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RecyclerView found = ((RecyclerPaginatedView) placePicker(editor).findViewById(R.id.paginated_progress).getParent()).getRecyclerView();
        waitFor(() -> found.getAdapter().getItemCount() == 5);
        assertEquals("Current place", text(row(found, 1), android.R.id.text1));
        assertEquals("Old Mill", text(row(found, 4), android.R.id.text1));
        EditText search = current().getView().findViewById(R.id.picker_search);
        search.setText("cafe");
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        fix.setAccuracy(150);
        search.setText("Cafe");
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        row(found, 1).performClick();
        waitFor(() -> current() instanceof PostingFragment && text(editor, R.id.posting_place).equals("River Cafe"));
        editor.findViewById(R.id.posting_publish).performClick();
        waitFor(() -> !(current() instanceof PostingFragment));
        JSONArray posts = store().getJSONArray("posts");
        JSONObject post = posts.getJSONObject(posts.length() - 1);
        assertEquals("Off to the river [\"file:\\/\\/\\/sdcard\\/a.jpg\"] 2", post.getString("text") + " " + post.get("attachments") + " " + post.getJSONObject("geo").getInt("place_id"));
    }

    private View placePicker(View editor) throws Exception {
        editor.findViewById(R.id.posting_place_button).performClick();
        waitFor(() -> current() instanceof PostingAttachLocationFragment);
        return current().getView();
    }
}
