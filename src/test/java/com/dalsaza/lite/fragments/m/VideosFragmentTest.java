/*
 * Drives the videos screen of the running app through its views and checks both what the screen
 * shows and what the fake server's store holds. Every test starts from the menu, and setUp waits
 * until the two own videos are listed, so each later row count builds on that starting list of
 * two. The statically imported helpers open screens, wait and gather texts. Here, rows narrows
 * those texts to the direct children of a RecyclerView, and screen reads the fragment the
 * navigation shows at that moment. Tests edit the shared ApiServer store directly to stand for
 * changes made on the server.
 */
package com.dalsaza.lite.fragments.m;

import static com.dalsaza.lite.live.LiveTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.core.fragments.FragmentImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {
    private MainActivity activity;
    private View videos;

    @Before
    public void openVideosFromTheMenu() throws Exception {
        activity = open("Videos");
        // Waiting for exactly two rows means the list has loaded, not just that the fragment is
        // attached; videos is read only after that, so it points at the filled view.
        waitFor(() -> screen() instanceof VideosFragment && rows(screen().getView(), R.id.videos_content).size() == 2);
        videos = screen().getView();
    }

    @Test
    public void theOwnVideosShowNewestFirst() {
        assertEquals(List.of("Sea at night", "Cats on the roof"), rows(videos, R.id.videos_content));
        // An empty title while rows are present shows that the empty state stays blank when the
        // list has content.
        assertEquals("", ((TextView) videos.findViewById(R.id.empty_view_title)).getText().toString());
    }

    @Test
    public void searchShowsItsResultsInPlaceOfTheList() throws Exception {
        videos.findViewById(R.id.videos_search_button).performClick();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.videos_search).getVisibility());
        // The search field is a container whose first child is the real input, so getChildAt(0)
        // reaches the EditText.
        EditText field = (EditText) ((ViewGroup) videos.findViewById(R.id.videos_search_field)).getChildAt(0);
        field.setText("CAT");
        // The search waits for typing to pause; the keyboard's action runs it at once.
        idle();
        // Right after idle the results are still empty, because the typing pause has not yet
        // elapsed.
        assertEquals(List.of(), rows(videos, R.id.videos_search));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query is upper case while the title is not, so the single match shows that case is
        // not compared.
        waitFor(() -> rows(videos, R.id.videos_search).equals(List.of("Cats on the roof")));

        // A second click on the same button closes the search, and the results adapter is emptied
        // too, so reopening starts blank.
        videos.findViewById(R.id.videos_search_button).performClick();
        assertEquals(View.GONE, videos.findViewById(R.id.videos_search).getVisibility());
        assertEquals(0, ((RecyclerView) ((ViewGroup) videos.findViewById(R.id.videos_search)).getChildAt(0)).getAdapter().getItemCount());
    }

    @Test
    public void addByLink() throws Exception {
        // addLink returns the progress dialog shown after confirming, so the test can check that
        // it is dismissed once the add finishes.
        Dialog progress = addLink("https://www.vimeo.com/777");
        // The new video goes first, making three rows, and the store gets it at index 3, owned by
        // user 1.
        waitFor(() -> rows(videos, R.id.videos_content).size() == 3);
        assertEquals("https://www.vimeo.com/777", rows(videos, R.id.videos_content).get(0));
        assertEquals("Video added: https://www.vimeo.com/777", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals(1, ApiServer.get().store().getJSONArray("videos").getJSONObject(3).getInt("owner_id"));

        // Error 7 of the fetched upload URL: the link is not a web address.
        Dialog progress1 = addLink("vimeo 777");
        waitFor(() -> !progress1.isShowing() && "This is not a video link".equals(ShadowToast.getTextOfLatestToast()));
        // Any other error: the generic message.
        Dialog progress2 = addLink("https://example.org/777");
        waitFor(() -> !progress2.isShowing() && "Error".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed link adds anything: the store keeps four videos and the list keeps three
        // rows.
        assertEquals(4, ApiServer.get().store().getJSONArray("videos").length());
        assertEquals(3, rows(videos, R.id.videos_content).size());
    }

    @Test
    public void createdAlbumIsInsertedFirstAndAnEditReloads() throws Exception {
        videos.findViewById(R.id.videos_albums_button).performClick();
        // Container 0 makes rows search the whole albums view; a single row titled "Pets" means
        // the album list has loaded.
        waitFor(() -> screen() instanceof VideoAlbumsFragment && rows(screen().getView(), 0).equals(List.of("Pets")));
        VideoAlbumsFragment albums = (VideoAlbumsFragment) screen();
        // Renamed on the server: only an insertion, not a reload, keeps the old title in the list.
        ApiServer.get().store().getJSONArray("video_albums").getJSONObject(0).put("title", "Animals");

        // Creating opens AlbumEditorFragment, and idle lets the navigation show it before screen()
        // is read.
        albums.getView().findViewById(R.id.albums_create).performClick();
        idle();
        AlbumEditorFragment editor = (AlbumEditorFragment) screen();
        ((EditText) editor.getView().findViewById(R.id.album_title)).setText("Trips");
        editor.getView().findViewById(R.id.privacy_friends).performClick();
        editor.getView().findViewById(R.id.album_save).performClick();
        waitFor(() -> screen() == albums);
        idle();
        // The new album is placed before the rest while "Pets" keeps its old title, so the list
        // was not reloaded; store entry 1 takes the friends privacy chosen in the editor.
        assertEquals(List.of("Trips", "Pets"), rows(albums.getView(), 0));
        assertEquals("friends", ApiServer.get().store().getJSONArray("video_albums").getJSONObject(1).getString("privacy"));

        // A long press on an album row opens the same editor for that album.
        texts(albums.getView(), "Trips").get(0).performLongClick();
        idle();
        editor = (AlbumEditorFragment) screen();
        ((EditText) editor.getView().findViewById(R.id.album_title)).setText("Trips 2024");
        editor.getView().findViewById(R.id.album_save).performClick();
        // Saving an edit reloads the list, so the server-side rename of the other album now shows
        // as well.
        waitFor(() -> rows(albums.getView(), 0).equals(List.of("Trips 2024", "Animals")));
    }

    @Test
    public void friendsPickedForAVideosPrivacy() throws Exception {
        // A long press on a video opens a dialog listing three privacy choices; picking items 0
        // and 1 and confirming stores "2,3" as privacy_view on store entry 1.
        texts(videos, "Sea at night").get(0).performLongClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Privacy saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2,3", ApiServer.get().store().getJSONArray("videos").getJSONObject(1).getString("privacy_view"));
    }

    /**
     * Clicks add, types the link into the prompt, confirms and returns the latest dialog, which is
     * the progress dialog opened by the confirmation. The add button must open an AlertDialog
     * whose view is the EditText itself, or the cast fails.
     */
    private Dialog addLink(String link) {
        videos.findViewById(R.id.videos_add_button).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(link);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The navigation's current fragment changes as tests move between screens, so every call reads
     * it afresh.
     */
    private FragmentImpl screen() {
        return activity.getNavigation().getCurrentFragment();
    }

    /** The texts of the rows of the list under the container (0: anywhere in the view). */
    private static List<String> rows(View root, int container) {
        List<String> texts = new ArrayList<>();
        // Container 0 means the whole root; any other id limits the search to that view, which
        // must exist under root.
        View list = container == 0 ? root : root.findViewById(container);
        for (TextView text : texts(list, null)) {
            // Only TextViews whose parent is the RecyclerView itself count as rows. Headers,
            // buttons and texts nested deeper inside item layouts are left out, so this suits
            // lists whose items are bare TextViews.
            if (text.getParent() instanceof RecyclerView) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
