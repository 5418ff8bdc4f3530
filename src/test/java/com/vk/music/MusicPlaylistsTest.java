/*
 * Exercises the playlists screen reached from the main menu's Music row, and the
 * MusicPlaylistsModelImpl under it, against the in-process ApiServer whose JSON store the tests
 * edit directly. Adding 25 playlists to the 3 already stored gives 28, which load as a page of 20
 * and then a page of 8. Taking the store's "playlists" array out makes loads fail until it is put
 * back. waitFor and withText are public static because other test classes import them.
 */
package com.vk.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.api.audio.AudioGetPlaylists;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.dto.music.Playlist;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.music.engine.Music;
import com.vk.music.engine.events.MusicPlaylistEvent;
import com.vk.music.fragment.MusicPlaylistsFragment;
import com.vk.music.model.PlaylistsModel;
import com.vk.music.playlist.MusicPlaylistsModelImpl;
import com.vk.music.stats.MusicStatsRefer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The Music row's list of the user's playlists and the paged model under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class MusicPlaylistsTest {
    /**
     * Built in a field initializer, and JUnit makes a new instance per test, so every test gets
     * its own MainActivity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /**
     * At most 500 passes of a 10 ms real sleep plus a main-looper idle, about 5 s in all. The
     * final assert fails the test if the condition still does not hold.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first, checking the view before its children, so the first matching TextView in layout
     * order is returned. Returns null when nothing matches.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RecyclerPaginatedView openMusic() throws InterruptedException {
        // The menu row is found by its visible label, so every test that opens Music depends on
        // that text.
        withText(activity.findViewById(R.id.menu_container), "Music").performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistsFragment);
        // The fragment's root view is expected to be the RecyclerPaginatedView itself.
        return (RecyclerPaginatedView) activity.getNavigation().getCurrentFragment().getView();
    }

    private static void addPlaylists(int count) throws Exception {
        JSONArray playlists = ApiServer.get().store().getJSONArray("playlists");
        for (int i = 0; i < count; i++) {
            // Produces ids 10 to 34, all owned by user 1, titled "Mix 0" to "Mix 24".
            playlists.put(new JSONObject().put("id", 10 + i).put("owner_id", 1).put("type", 0).put("title", "Mix " + i));
        }
    }

    @Test
    public void musicRowShowsTheCatalogRowAndPagesOfPlaylists() throws Exception {
        addPlaylists(25);
        RecyclerView list = openMusic().getRecyclerView();
        // 21 is the catalog row plus a first page of 20 playlists.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertNotNull(withText(list, "Music catalog"));
        View road = withText(list, "Road trip");
        // The track count is a sibling of the title, so the search starts from the title's parent.
        assertNotNull(withText((View) road.getParent(), "3 tracks"));

        list.scrollToPosition(20);
        // Scrolling to the last row loads the next page: 1 + 28 = 29.
        waitFor(() -> list.getAdapter().getItemCount() == 29);
        list.scrollToPosition(28);
        waitFor(() -> withText(list, "Mix 24") != null);
    }

    @Test
    public void failedPagesShowTheErrorWhoseRetryLoadsThem() throws Exception {
        addPlaylists(25);
        JSONObject store = ApiServer.get().store();
        // Kept aside so the same array can be put back for the retry.
        JSONArray playlists = (JSONArray) store.remove("playlists");
        RecyclerPaginatedView view = openMusic();
        waitFor(() -> view.findViewById(R.id.paginated_error).getVisibility() == View.VISIBLE);
        // While the first page fails, the adapter holds a single item.
        assertEquals(1, view.getRecyclerView().getAdapter().getItemCount());

        store.put("playlists", playlists);
        view.findViewById(R.id.paginated_retry).performClick();
        waitFor(() -> view.getRecyclerView().getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, view.findViewById(R.id.paginated_error).getVisibility());

        // Removed again after the first page, so only the next-page request fails.
        store.remove("playlists");
        view.getRecyclerView().scrollToPosition(20);
        waitFor(() -> view.findViewById(R.id.paginated_error).getVisibility() == View.VISIBLE);
        store.put("playlists", playlists);
        view.findViewById(R.id.paginated_retry).performClick();
        waitFor(() -> view.getRecyclerView().getAdapter().getItemCount() == 29);
    }

    /**
     * Records loads, appends and playlist events as strings and ignores both error callbacks.
     */
    private class Recorder implements PlaylistsModel.Listener {
        public void onPlaylistsLoaded(PlaylistsModel model, List<Playlist> playlists) {
            heard.add("loaded " + playlists.size());
        }

        public void onPlaylistsAppended(PlaylistsModel model, List<Playlist> playlists) {
            heard.add("appended " + playlists.size());
        }

        public void onLoadError(PlaylistsModel model, VKApiExecutionException error) {
        }

        public void onLoadMoreError(PlaylistsModel model, VKApiExecutionException error) {
        }

        public void onPlaylistEvent(PlaylistsModel model, MusicPlaylistEvent event) {
            heard.add("event " + event.getAction());
        }
    }

    private MusicPlaylistsModelImpl model() {
        // The request factory ignores the model and the total, and asks for user 1's playlists
        // from the given offset.
        MusicPlaylistsModelImpl model = new MusicPlaylistsModelImpl.Builder((m, from, count, total) -> new AudioGetPlaylists(1, from, count),
                MusicStatsRefer.MY_PLAYLISTS).withTitle("Mine").withOwned(true).withShuffled(true).build();
        model.addListener(new Recorder());
        return model;
    }

    @Test
    public void modelStatesAndWhatItsListenersHear() throws Exception {
        addPlaylists(25);
        MusicPlaylistsModelImpl model = model();
        model.refresh();
        waitFor(() -> !model.isLoading());
        model.loadNextPage();
        waitFor(() -> heard.size() == 2);
        assertFalse(model.hasMore());
        // The assert follows with no wait, so the listener has already heard the event by the time
        // Music.post returns. DELETED appears as action 2.
        Music.post(new MusicPlaylistEvent(1, 1, MusicPlaylistEvent.DELETED));
        assertEquals("[loaded 20, appended 8, event 2]", heard.toString());

        model.saveState();
        MusicPlaylistsModelImpl restored = model();
        // An empty Bundle is passed, yet all 28 playlists are expected back, so the restored list
        // does not come from the bundle's contents.
        restored.restoreState(Bundle.EMPTY);
        waitFor(() -> restored.getPlaylists() != null && restored.getPlaylists().size() == 28);
    }
}
