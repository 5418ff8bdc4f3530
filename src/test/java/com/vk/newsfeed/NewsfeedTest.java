/*
 * Drives the news feed and the screens it opens: card kinds, ads, suggestion and notification
 * cards, the post editor with its place picker, posters, and the article reader and author page.
 * Results are checked both on screen and in the ApiServer JSON store. feed() puts a
 * NewsfeedSectionFragment with a filters argument at the navigation root and waits for a given row
 * count, so each test loads only the item kinds it needs. The public static helpers are shared
 * with other tests: find walks the view tree, pick taps popup items, and row scrolls a position
 * into view. The @After hook resets the reader's static dark mode.
 */
package com.vk.newsfeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.fragments.*;
import com.vk.articles.ArticleFragment;
import com.vk.articles.author_page.ArticleAuthorPageFragment;
import com.vk.articles.preload.WebCachePreloader;
import com.vk.attachpicker.PhotoVideoAttachActivity;
import com.vk.core.fragments.FragmentImpl;
import com.vk.imageloader.view.VKImageView;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.navigation.Navigator;
import com.vk.newsfeed.posting.*;
import com.vk.newsfeed.posting.attachments.PostingAttachLocationFragment;
import com.vk.newsfeed.posting.dto.PostingRequestParams;
import com.vk.webapp.ReportFragment;
import com.vk.wall.CommentsFragment;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.*;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The same polling as elsewhere: at most 500 passes of a 10 ms sleep plus a main-looper idle,
     * then a final assert.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Post-order: children are searched before the view itself, so a matching descendant wins over
     * a matching ancestor. Returns null if nothing matches.
     */
    public static View find(View view, Predicate<View> match) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null)
                return found;
        }
        return match.test(view) ? view : null;
    }

    public static View withText(View view, String text) {
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    public static WebView webView(View view) {
        return (WebView) find(view, v -> v instanceof WebView);
    }

    /**
     * Wraps the IOException so the call fits inside BooleanSupplier lambdas, which cannot throw
     * checked exceptions.
     */
    public static JSONObject store() {
        try {
            return ApiServer.get().store();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first gives positions beyond the laid-out rows a holder. The wait covers the
        // layout pass that creates it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void pick(String title, boolean support) {
        // When support is true, reads the ListView of MenuItems in the latest popup window. The
        // loop clicks every item with that title, not just the first. Otherwise it calls the
        // latest PopupMenu's click listener directly.
        if (support) {
            ListView items = (ListView) find(popupWindow().getContentView(), v -> v instanceof ListView);
            for (int i = 0; i < items.getAdapter().getCount(); i++)
                if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title))
                    items.performItemClick(null, i, 0);
            return;
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
    }

    private FragmentImpl current() {
        return main.getNavigation().getCurrentFragment();
    }

    public static RecyclerView feed(MainActivity main, String filters, int rows) throws Exception {
        Bundle args = new Bundle();
        args.putString("filters", filters);
        main.getNavigation().showRoot(new Navigator(NewsfeedSectionFragment.class, args).entry(), false);
        RecyclerView list = ((NewsfeedSectionFragment) main.getNavigation().getCurrentFragment()).getRecyclerView();
        // The count alone is not enough: a child must also be laid out, because tests read
        // getChildAt(0) right away.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private RecyclerView feed(String filters, int rows) throws Exception {
        return feed(main, filters, rows);
    }

    @Test
    public void newsRowOpensTheFeedWithItsCardsAndJoins() throws Exception {
        withText(main.findViewById(R.id.menu_container), "News").performClick();
        waitFor(() -> current() instanceof NewsfeedSectionFragment && ((NewsfeedSectionFragment) current()).getAdapter().getItemCount() == 13);
        NewsfeedSectionFragment feed = (NewsfeedSectionFragment) current();
        String kinds = "";
        for (int i = 0; i < 13; i++)
            kinds += feed.getAdapter().getItemViewType(i) + " ";
        // View-type codes of the 13 items, in order. Any change in what the server returns or in
        // view-type numbering changes this string.
        assertEquals("100 101 103 109 0 0 0 1 1 2 3 3 3 ", kinds);
        // The feed at the root shows no navigation icon.
        assertNull(feed.getToolbar().getNavigationIcon());
        feed.getToolbar().getMenu().performIdentifierAction(R.id.newsfeed_search, 0);
        waitFor(() -> current() instanceof NewsSearchFragment);
        main.onBackPressed();
        feed.getView().findViewById(R.id.navigation_spinner).performClick();
        pick("Postponed posts", false);
        waitFor(() -> current() instanceof PostponedPostListFragment);
        main.onBackPressed();
        waitFor(() -> current() == feed);
        row(feed.getRecyclerView(), 4).findViewById(R.id.news_post_comments).performClick();
        // Row 4 is the first item of type 0. Its comments button opens the comments for post 12.
        waitFor(() -> current() instanceof CommentsFragment && current().getArguments().getInt("post_id") == 12);
    }

    @Test
    public void freshNewsComeOnTopAfterAPost() throws Exception {
        RecyclerView list = feed("post", 3);
        // The post goes straight through the API. The callback just returns null.
        new com.dalsaza.lite.utils.PostPublisher(null).send("Hello again", "", null, ex -> null);
        // The feed is expected to refresh on its own and show the new post first.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && text(list.getChildAt(0), R.id.news_post_text).equals("Hello again"));
    }

    @Test
    public void anAdHidesReportsAndShowsItsDebugPage() throws Exception {
        RecyclerView list = feed("ad", 2);
        list.getChildAt(0).findViewById(R.id.news_ad_more).performClick();
        // The ad's menu is the popup-window kind, so pick takes its first branch.
        pick("Report", true);
        waitFor(() -> current() instanceof ReportFragment);
        assertEquals("https://vk.com/report?type=ad&ad_data=ad_1", shadowOf(webView(current().getView())).getLastLoadedUrl());
        main.onBackPressed();
        list.getChildAt(0).findViewById(R.id.news_ad_more).performClick();
        pick("ads_debug", true);
        WebView debug = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The debug dialog's WebView receives URI-encoded HTML through loadData.
        assertEquals(Uri.encode("<b>Ad 1</b>: shown 3 times #1"), shadowOf(debug).getLastLoadData().data);
        list.getChildAt(0).findViewById(R.id.news_ad_more).performClick();
        pick("Hide this ad", true);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The hidden ad's id 1 is recorded under the key "1".
        assertEquals("[1]", store().getJSONObject("ads_hidden").getJSONArray("1").toString());
        list.getChildAt(0).performClick();
        // The remaining row opens the ad's link as the data of a started activity.
        assertEquals("https://bakery.example.org", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void hidingTheLastSuggestionTakesTheCardAway() throws Exception {
        RecyclerView list = feed("recommended,article", 4);
        RecyclerView people = list.getChildAt(0).findViewById(R.id.news_recommended_list);
        assertEquals("Dina Volkova", text(people.getChildAt(0), R.id.news_recommended_name));
        people.getChildAt(0).findViewById(R.id.news_recommended_hide).performClick();
        // Hiding this person removes the whole card, so 4 rows become 3, and id 5 is stored as
        // hidden under key "1".
        waitFor(() -> list.getAdapter().getItemCount() == 3 && store().optJSONObject("suggestions_hidden").optJSONArray("1").toString().equals("[5]"));
    }

    @Test
    public void notificationCardsShowActAndGoAway() throws Exception {
        RecyclerView list = feed("notification", 4);
        row(list, 0).findViewById(android.R.id.button1).performClick();
        assertEquals("https://vk.com/friends?act=find", shadowOf(main).getNextStartedActivity().getDataString());
        View join = row(list, 1), toast;
        // The group card shows "+3" and loads an image into the third thumbnail but not the
        // fourth.
        assertEquals("+3 true false", text(join, R.id.note_counter) + " " + (((VKImageView) join.findViewById(R.id.thumb3)).getController() != null)
                + " " + (((VKImageView) join.findViewById(R.id.thumb4)).getController() != null));
        // Rebinding this holder to position 0's item, a different card, leaves thumb1 with no
        // image controller.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(join), 0);
        assertNull(((VKImageView) join.findViewById(R.id.thumb1)).getController());
        toast = row(list, 3);
        // This card shows no action button, and its menu offers a single item.
        assertEquals(View.GONE, toast.findViewById(R.id.button).getVisibility());
        toast.findViewById(R.id.more).performClick();
        assertEquals(1, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        toast.findViewById(android.R.id.closeButton).performClick();
        // Closing removes the card and stores one hidden notification under key "1". After that, a
        // hint popup window is showing.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && store().optJSONObject("feed_notifications_hidden").optJSONArray("1").length() == 1);
        assertNotNull(withText(popupWindow().getContentView(), "Your sections are here"));
    }

    @Test
    public void theEditableCardPublishesWithMediaThroughTheEditorAndItsPlacePicker() throws Exception {
        // The card is titled with the signed-in user's name, which the menu loads.
        waitFor(() -> VKAccountManager.getCurrent().getName() != null);
        View card = row(feed("notification", 4), 2);
        TextView publish = card.findViewById(android.R.id.button1);
        assertEquals("Anna Sokolova", text(card, android.R.id.title));
        // Publishing is disabled until something is attached.
        assertFalse(publish.isEnabled());
        // The media container and strip start hidden, so the test shows them by hand.
        card.findViewById(R.id.media_container).setVisibility(View.VISIBLE);
        RecyclerView strip = card.findViewById(R.id.photo_list);
        strip.setVisibility(View.VISIBLE);
        waitFor(() -> strip.getChildCount() == 1);
        strip.getChildAt(0).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoVideoAttachActivity.class.getName(), picker.getComponent().getClassName());
        Bundle files = new Bundle();
        files.putParcelableArrayList("result_files", new ArrayList<>(List.of(Uri.parse("file:///sdcard/a.jpg"))));
        // The result Bundle goes under "result_attachments", with the URI list inside it under
        // "result_files".
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_attachments", files));
        waitFor(publish::isEnabled);
        ((TextView) card.findViewById(android.R.id.message)).setText("Off to the river");
        publish.performClick();
        waitFor(() -> current() instanceof PostingFragment);
        View editor = current().getView();
        // The editor receives the attachment the card collected.
        assertEquals("1 file attached", text(editor, R.id.posting_media));

        ShadowLocationManager location = shadowOf(main.getSystemService(LocationManager.class));
        // Each placePicker call opens a new picker, and back returns to the editor. With location
        // off, the empty view shows. With location on but no permission, the access prompt shows.
        location.setLocationEnabled(false);
        assertEquals(View.VISIBLE, ((View) placePicker(editor).findViewById(R.id.search_empty).getParent()).getVisibility());
        main.onBackPressed();
        location.setLocationEnabled(true);
        assertNotNull(withText(placePicker(editor), "Allow location access to find places nearby"));
        main.onBackPressed();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View none = placePicker(editor);
        // Once permission is granted, with no fix yet, a "Current place" row appears with no map
        // image loaded.
        waitFor(() -> withText(none, "Current place") != null);
        assertNull(((VKImageView) find(none, v -> v instanceof VKImageView)).getController());
        main.onBackPressed();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.617);
        fix.setAccuracy(50);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RecyclerView found = ((RecyclerPaginatedView) find(placePicker(editor), v -> v instanceof RecyclerPaginatedView)).getRecyclerView();
        // With a fix accurate to 50 m, five rows are expected, with "Current place" at position 1.
        waitFor(() -> found.getAdapter().getItemCount() == 5);
        assertEquals("Current place", text(row(found, 1), android.R.id.text1));
        EditText search = current().getView().findViewById(R.id.picker_search);
        search.setText("cafe");
        // The query "cafe" leaves one row.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        fix.setAccuracy(150);
        search.setText("Cafe");
        // After the accuracy on the same Location object changes to 150 and the query becomes
        // "Cafe", two rows are expected.
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        row(found, 1).performClick();
        // Picking row 1 returns to the editor with the place filled in.
        waitFor(() -> current() instanceof PostingFragment && text(editor, R.id.posting_place).equals("River Cafe"));
        editor.findViewById(R.id.posting_publish).performClick();
        waitFor(() -> !(current() instanceof PostingFragment));
        JSONArray posts = store().getJSONArray("posts");
        JSONObject post = posts.getJSONObject(posts.length() - 1);
        // The attachments are compared as JSONArray.toString writes them, with slashes escaped.
        // The place id is 2.
        assertEquals("Off to the river [\"file:\\/\\/\\/sdcard\\/a.jpg\"] 2", post.getString("text") + " " + post.get("attachments") + " " + post.getJSONObject("geo").getInt("place_id"));
    }

    private View placePicker(View editor) throws Exception {
        editor.findViewById(R.id.posting_place_button).performClick();
        waitFor(() -> current() instanceof PostingAttachLocationFragment);
        return current().getView();
    }

    @Test
    public void aPosterGoesUpWithItsTextAndBackgroundButNotWithoutALink() throws Exception {
        // The text mixes &, #, + and a newline, to show they reach the poster unchanged.
        new PostingFragment.Builder("Two&#+\nlines", Collections.emptyList()).open(main);
        waitFor(() -> current() instanceof PostingFragment);
        ((CheckBox) main.findViewById(R.id.posting_poster)).setChecked(true);
        main.findViewById(R.id.posting_publish).performClick();
        JSONArray photos = store().getJSONArray("photos"), posts = store().getJSONArray("posts");
        // The seventh post, at index 6, is the one just published.
        waitFor(() -> posts.length() == 7);
        assertEquals("{\"text\":\"Two&#+\\nlines\",\"bkg_id\":1}", photos.getJSONObject(photos.length() - 1).getJSONObject("poster").toString());
        assertEquals("[\"photo1_102\"]", posts.getJSONObject(6).getJSONArray("attachments").toString());
        // An empty string is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new UploadLinkMapper(new PostingRequestParams("text", 1), 0).apply(""));
    }

    private WebView article(int position) throws Exception {
        // The article feed is opened only after the account reports uid 1.
        waitFor(() -> VKAccountManager.getCurrent().getUid() == 1);
        feed("article", 3).getChildAt(position).performClick();
        waitFor(() -> current() instanceof ArticleFragment);
        return webView(current().getView());
    }

    private int shown(int id) {
        return current().getView().findViewById(id).getVisibility();
    }

    @After
    public void light() {
        // setDarkMode is static, so without this the dark-theme test would leave later tests dark.
        WebCachePreloader.setDarkMode(false);
    }

    @Test
    public void anArticleLoadsFailsAndRetries() throws Exception {
        WebView web = article(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("/article/-3_3") && shown(R.id.pb_loading) == View.VISIBLE);
        // Reports a load error with code -2, which the reader answers with its error view.
        client.onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, shown(R.id.error_view));
        main.findViewById(R.id.error_retry).performClick();
        assertEquals(View.VISIBLE, shown(R.id.pb_loading));
        client.onPageFinished(web, url);
        // Expects "0 4": content VISIBLE and the error view INVISIBLE, not GONE.
        assertEquals(View.VISIBLE + " " + View.INVISIBLE, shown(R.id.content_layout) + " " + shown(R.id.error_view));
    }

    @Test
    public void theReaderShowsTheOwnerToFollowButNotOnesOwn() throws Exception {
        article(1);
        android.support.v7.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // 8 is View.GONE, so this article's toolbar container and view counter are both hidden.
        assertEquals("A walk along the river Boris Orlov 8 8", toolbar.getTitle() + " " + toolbar.getSubtitle() + " " + shown(R.id.toolbar_container) + " " + shown(R.id.views_counter));
        waitFor(() -> ((VKImageView) main.findViewById(R.id.owner_avatar)).getController() != null);
        article(0);
        assertEquals("Follow", text(main.getWindow().getDecorView(), R.id.subscribe_button));
        main.findViewById(R.id.subscribe_button).performClick();
        waitFor(() -> text(current().getView(), R.id.subscribe_button).equals("Unfollow"));
        // Following appends user 1 to the third group's members.
        assertEquals("[2,4,1]", store().getJSONArray("groups").getJSONObject(2).getJSONArray("members").toString());
        // As user 2, the second article's subscribe button is expected to be GONE.
        VKAccountManager.setCurrentUid(2);
        feed("article", 3).getChildAt(1).performClick();
        waitFor(() -> current() instanceof ArticleFragment);
        assertEquals(View.GONE, shown(R.id.subscribe_button));
    }

    @Test
    public void theReaderFavesTheArticleCopiesItsLinkAndTurnsDark() throws Exception {
        WebView web = article(2);
        assertEquals("42 views", text(current().getView(), R.id.views_counter));
        main.findViewById(R.id.favorite_icon).performClick();
        // Faving is reported to the page through evaluated JavaScript carrying the article's id
        // and owner.
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"articleBookmarked\", \"articleId\": 1,\"articleOwnerId\": -3, \"isBookmarked\": true"));
        assertTrue(store().getJSONObject("fave_articles").getJSONArray("1").toString().contains("-3_1"));
        main.findViewById(R.id.games_icon).performClick();
        pick("Copy link", false);
        assertEquals("https://vk.com/@-3_1", main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        main.findViewById(R.id.games_icon).performClick();
        pick("Dark theme", false);
        // The dark theme paints the container opaque black and tells the page through
        // toggleDarkMode(true).
        waitFor(() -> ((ColorDrawable) main.findViewById(R.id.content_container).getBackground()).getColor() == 0xFF000000);
        assertEquals("Article.toggleDarkMode(true);", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void theAuthorPageListsTheArticlesToOpenAndFave() throws Exception {
        feed("article", 3).getChildAt(0).findViewById(R.id.news_article_author).performClick();
        // Waits until the author page's list has laid out two rows.
        waitFor(() -> current() instanceof ArticleAuthorPageFragment && find(current().getView(), v -> v instanceof RecyclerView && ((RecyclerView) v).getChildCount() == 2) != null);
        View row = ((RecyclerView) find(current().getView(), v -> v instanceof RecyclerView)).getChildAt(0), fave = row.findViewById(R.id.icon_fave);
        assertEquals("Poems of autumn 7 views", text(row, R.id.title) + " " + text(row, R.id.info));
        fave.performClick();
        waitFor(() -> fave.isActivated() && store().optJSONObject("fave_articles").optJSONArray("1").toString().contains("-3_3"));
        row.performClick();
        waitFor(() -> current() instanceof ArticleFragment);
        // The article opened from the author page carries ref and sort parameters in its URL.
        assertTrue(shadowOf(webView(current().getView())).getLastLoadedUrl().endsWith("/article/-3_3?ref=article_author_page&sort=date"));
    }
}
