/*
 * Drives the documents screens of the main activity against the JSON that NewsfeedTest's store()
 * returns. One path opens the tabbed DocumentsFragment from the menu; the other opens a single
 * TypedDocumentsListFragment through Navigator with an owner id and a document type. Tests edit
 * the store's docs array before or during a run, then wait on the fragment's item count. Covered
 * are paging, replay of loaded pages on a recreated view, refresh, row removal, the error view and
 * a list passed in preloaded.
 */
package com.vk.documents;

import static com.vk.newsfeed.NewsfeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.api.Document;
import com.vk.core.common.VkPaginationList;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class DocumentsFragmentTest {
    /**
     * A fresh activity per test, since JUnit builds a new instance for each test method.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static RecyclerView list(Fragment fragment) {
        return ((RecyclerPaginatedView) fragment.getView()).getRecyclerView();
    }

    private static String title(Fragment fragment, int position) {
        // Reads a bound row's title by id, so the row at that position must already be laid out.
        return text(list(fragment).findViewHolderForAdapterPosition(position).itemView, R.id.docs_item_title);
    }

    private TypedDocumentsListFragment open(int ownerId, int type, Bundle args) throws InterruptedException {
        // The owner id and type join whatever the caller put in args, such as a preloaded page,
        // before the screen opens.
        args.putInt(NavigatorKeys.OWNER_ID, ownerId);
        args.putInt(NavigatorKeys.TYPE, type);
        new Navigator(TypedDocumentsListFragment.class, args).open(activity);
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof TypedDocumentsListFragment);
        return (TypedDocumentsListFragment) activity.getNavigation().getCurrentFragment();
    }

    /**
     * Appends count documents of one type. Each id is 100 plus the array's length at that moment,
     * so ids never repeat across calls, and titles run from Clip 0 to Clip count−1.
     */
    private static void addDocs(int count, int type) throws Exception {
        JSONArray docs = store().getJSONArray("docs");
        for (int i = 0; i < count; i++) {
            docs.put(new JSONObject().put("id", 100 + docs.length()).put("owner_id", 1).put("title", "Clip " + i).put("ext", "mp4").put("size", 1000).put("type", type));
        }
    }

    private TypedDocumentsListFragment tab(DocumentsFragment documents, int type) {
        for (Fragment fragment : documents.getChildFragmentManager().getFragments()) {
            // Every child of the pager's fragment manager is cast to TypedDocumentsListFragment;
            // null means the tab for that type has not been created yet.
            if (((TypedDocumentsListFragment) fragment).getTypeId() == type) {
                return (TypedDocumentsListFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void menuRowOpensTheUsersDocumentsByType() throws Exception {
        withText(activity.findViewById(R.id.menu_container), "Documents").performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof DocumentsFragment);
        DocumentsFragment documents = (DocumentsFragment) activity.getNavigation().getCurrentFragment();
        // The first tab, type 0, must reach five documents before its rows are read.
        waitFor(() -> tab(documents, 0) != null && tab(documents, 0).getItemCount() == 5);
        assertEquals("Travel plan", title(tab(documents, 0), 0));
        assertEquals("PDF · 182 kB", text(list(tab(documents, 0)).getChildAt(0), R.id.docs_item_info));

        // Clicking the Text tab moves the pager to page 1, whose fragment lists type 1.
        withText(documents.getView(), "Text").performClick();
        assertEquals(1, ((ViewPager) documents.getView().findViewById(R.id.docs_pager)).getCurrentItem());
        waitFor(() -> tab(documents, 1).getItemCount() == 2);
        assertEquals("Notes", title(tab(documents, 1), 1));
    }

    @Test
    public void pagesOf50LoadTenRowsBeforeTheEnd() throws Exception {
        // Sixty documents of type 6 make a first page of 50 and a second of 10.
        addDocs(60, 6);
        TypedDocumentsListFragment fragment = open(1, 6, new Bundle());
        waitFor(() -> fragment.getItemCount() == 50);
        // The sleep and idle give any stray second request time to land; the count must still be
        // 50, so the next page loads only on scroll.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, fragment.getItemCount());

        // Scrolling to row 40 brings the list within ten rows of its end at 50, which loads the
        // remaining 10.
        list(fragment).scrollToPosition(40);
        waitFor(() -> fragment.getItemCount() == 60);
        list(fragment).scrollToPosition(59);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clip 59", title(fragment, 59));

        // A new view of the same screen replays every page loaded so far, without a request.
        store().put("docs", new JSONArray());
        // Emptying the store first means rows after reattach can only come from pages the fragment
        // kept; detach and attach destroy and rebuild its view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, fragment.getItemCount());
    }

    @Test
    public void refreshReloadsAndRemoveAtDropsARow() throws Exception {
        TypedDocumentsListFragment fragment = open(1, 1, new Bundle());
        waitFor(() -> fragment.getItemCount() == 2);
        // One more type-1 document is added, and refresh reloads from the store, taking the count
        // from 2 to 3.
        addDocs(1, 1);
        fragment.refresh();
        waitFor(() -> fragment.getItemCount() == 3);

        // Dropping row 0 leaves Notes first; removeAt(5) with only two rows changes nothing.
        fragment.removeAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.getItemCount());
        assertEquals("Notes", title(fragment, 0));
        fragment.removeAt(5);
        assertEquals(2, fragment.getItemCount());
    }

    @Test
    public void errorShowsTheErrorView() throws Exception {
        // With type 9 the load ends in the error view and no rows.
        TypedDocumentsListFragment fragment = open(1, 9, new Bundle());
        waitFor(() -> fragment.getView().findViewById(R.id.paginated_error).getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.getItemCount());
    }

    @Test
    public void preloadedListShowsWithoutARequest() throws Exception {
        Document kept = new Document();
        kept.title = "Kept";
        kept.ext = "txt";
        ArrayList<Document> items = new ArrayList<>();
        items.add(kept);
        Bundle args = new Bundle();
        // The one-item list goes in under "preloaded" with swipe-to-refresh off, and the fragment
        // shows it as its content.
        args.putParcelable("preloaded", new VkPaginationList<>(items, 1, false));
        args.putBoolean("swipeRefresh", false);
        TypedDocumentsListFragment fragment = open(1, 0, args);
        waitFor(() -> fragment.getItemCount() == 1);
        // The sleep and idle give a stray request time to change the list; it must still hold only
        // the kept item.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.getItemCount());
        assertEquals("Kept", title(fragment, 0));
        // With swipeRefresh false, the root's first child is expected to be disabled.
        assertFalse(((ViewGroup) fragment.getView()).getChildAt(0).isEnabled());
    }
}
