/*
 * Covers the single-playlist screen: opening it from the playlists list or a
 * PlaylistFragmentBuilder, its header and track rows, playback through the shared Music player,
 * and the follow, buy, add, edit and delete actions, each checked against the ApiServer store.
 * setUp signs in as user 1 and stops any playback an earlier test left. It registers every stored
 * audio URL with ShadowMediaPlayer so tracks can prepare, then opens the Music screen. The helpers
 * look up the current fragment through navigation on every call, so they always act on whatever
 * screen is on top.
 */
package com.vk.music.playlist.modern;

import static com.vk.music.MusicPlaylistsTest.waitFor;
import static com.vk.music.MusicPlaylistsTest.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.dto.music.Playlist;
import com.vk.music.attach.AttachMusicActivity;
import com.vk.music.engine.Music;
import com.vk.music.fragment.EditPlaylistFragment;
import com.vk.music.fragment.MusicPlaylistsFragment;
import com.vk.music.model.PlayerModel;
import com.vk.music.playlist.modern.MusicPlaylistFragment.PlaylistFragmentBuilder;
import com.vk.music.subscription.button.BuyMusicSubscriptionButtonModel;
import com.vk.navigation.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** The playlist screen: its builders, its rows, playing a track, and its actions through the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class MusicPlaylistFragmentTest {
    private MainActivity activity;
    private final List<String> heard = new ArrayList<>();
    private JSONObject store;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before any playlist loads, so the requests below run as user 1.
        VKAccountManager.setCurrentUid(1);
        // The player from Music.getPlayer() outlives a test. Stopping it keeps an earlier test's
        // track from being current.
        Music.getPlayer().stop();
        store = ApiServer.get().store();
        JSONArray audios = store.getJSONArray("audios");
        for (int i = 0; i < audios.length(); i++) {
            JSONObject audio = audios.getJSONObject(i);
            // The stored duration is in seconds and MediaInfo takes milliseconds, so 180 becomes
            // 180000. The 0 is the preparation delay, so prepare completes without waiting.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getString("url")), new ShadowMediaPlayer.MediaInfo(audio.getInt("duration") * 1000, 0));
        }
        withText(activity.findViewById(R.id.menu_container), "Music").performClick();
        // Also waits for the "Road trip" row, so the first page of playlists has loaded before any
        // test begins.
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistsFragment
                && withText(activity.getNavigation().getCurrentFragment().getView(), "Road trip") != null);
    }

    private MusicPlaylistFragment open(Navigator navigator, String title) throws InterruptedException {
        navigator.open(activity);
        // The title argument is any text expected in the list, either a playlist title or a track
        // title. It only signals that rows have loaded.
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistFragment && withText(list(), title) != null);
        return (MusicPlaylistFragment) activity.getNavigation().getCurrentFragment();
    }

    private RecyclerView list() {
        View root = activity.getNavigation().getCurrentFragment().getView();
        return ((PlaylistRecyclerPaginationView) root.findViewById(R.id.playlist_pagination_view)).getRecyclerView();
    }

    private View row(int position) {
        // Idles first so layout pending from a click or load is finished before the holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private Toolbar toolbar() {
        return activity.getNavigation().getCurrentFragment().getView().findViewById(R.id.toolbar);
    }

    private PlayerModel player() {
        return Music.getPlayer();
    }

    @Test
    public void aPlaylistRowOpensItsTracksAndATapPlaysThem() throws Exception {
        ((View) withText(activity.getNavigation().getCurrentFragment().getView(), "Road trip").getParent().getParent()).performClick();
        MusicPlaylistFragment fragment = (MusicPlaylistFragment) activity.getNavigation().getCurrentFragment();
        // 4 is the header row plus three tracks.
        waitFor(() -> fragment.getView() != null && list().getAdapter().getItemCount() == 4);
        assertEquals("Road trip", toolbar().getTitle());
        assertNotNull(withText(row(0), "3 tracks"));
        assertEquals("Morning Road", ((TextView) row(1).findViewById(R.id.music_track_title)).getText());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.music_track_cover).getVisibility());

        row(1).performClick();
        waitFor(() -> player().getState() == PlayerModel.State.PLAYING);
        assertEquals("Morning Road", player().getCurrentTrack().getTitle());
        // The playing row gets the highlight colour as a ColorDrawable background.
        assertEquals(ContextCompat.getColor(activity, R.color.music_playlist_highlight), ((ColorDrawable) row(1).getBackground()).getColor());
        assertEquals(View.VISIBLE, withText(fragment.getView(), "Northern Lights — Morning Road").getVisibility());

        row(1).performClick();
        // A second tap on the playing row pauses it at once, with no wait.
        assertEquals(PlayerModel.State.PAUSED, player().getState());
        fragment.getView().findViewById(R.id.music_mini_player_toggle).performClick();
        // 215 s of looper time, with the durations registered in setUp, is expected to carry
        // playback on to the following track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(215));
        assertEquals("Quiet Harbour", player().getCurrentTrack().getTitle());
    }

    @Test
    public void builderFormsOpenThePlaylistTheyName() throws Exception {
        // With the fourth argument present the playlist opens. The next call passes null there and
        // gets the load error instead.
        open(new PlaylistFragmentBuilder(2, 2, null, "k2mix"), "Private mix");

        new PlaylistFragmentBuilder(2, 2, null, null).open(activity);
        waitFor(() -> activity.getNavigation().getCurrentFragment().getView() != null
                && withText(activity.getNavigation().getCurrentFragment().getView(), "Could not load the music").isShown());
        assertTrue(withText(activity.getNavigation().getCurrentFragment().getView(), "Retry").isShown());

        // Builds the playlist object from the store's third entry, which the test name calls
        // followed.
        Playlist followed = new Playlist(store.getJSONArray("playlists").getJSONObject(2));
        open(new PlaylistFragmentBuilder(followed, null), "The first album");
        assertEquals("1", ((TextView) row(1).findViewById(R.id.music_track_number)).getText());
        // For this playlist, delete is offered and edit is not.
        assertTrue(toolbar().getMenu().findItem(R.id.playlist_menu_delete).isVisible());
        assertFalse(toolbar().getMenu().findItem(R.id.playlist_edit).isVisible());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void onTabletsTheToolbarCountsTheTracksAndNoMiniPlayerShows() throws Exception {
        // "Morning Road" is a track title here, used only to know the rows have loaded.
        MusicPlaylistFragment fragment = open(new PlaylistFragmentBuilder(1, 1, null, null), "Morning Road");
        assertEquals("3 tracks", toolbar().getSubtitle());
        // The tablet layout has no mini player toggle at all.
        assertNull(fragment.getView().findViewById(R.id.music_mini_player_toggle));
    }

    @Test
    public void ownPlaylistTakesAttachedTracksIsEditedAndDeletedAtOnce() throws Exception {
        open(new PlaylistFragmentBuilder(1, 1, null, null), "Morning Road");
        toolbar().getMenu().performIdentifierAction(R.id.playlist_add_track, 0);
        // The add action starts AttachMusicActivity for a result. The test builds that activity
        // from the same intent and hands its result back by hand through receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AttachMusicActivity.class.getName(), request.intent.getComponent().getClassName());
        AttachMusicActivity attach = Robolectric.buildActivity(AttachMusicActivity.class, request.intent).setup().get();
        RecyclerView tracks = attach.findViewById(R.id.music_attach_list);
        waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        // The action button on a track plays it rather than picking it.
        tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_track_action).performClick();
        assertEquals("Morning Road", player().getCurrentTrack().getTitle());
        // Tapping an entry in the suggestions strip narrows the list to a single track.
        withText(attach.findViewById(R.id.music_attach_suggestions), "Mila Grey").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tracks.getAdapter().getItemCount());
        tracks.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row picks that track and finishes the activity.
        assertTrue(attach.isFinishing());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(attach).getResultIntent());
        waitFor(() -> list().getAdapter().getItemCount() == 5);
        // Expects four ids, with 2_201 being the attached track. The list above shows five rows:
        // the header plus four tracks.
        assertEquals("[\"1_101\",\"1_102\",\"2_201\",\"1_103\"]", store.getJSONArray("playlists").getJSONObject(0).getJSONArray("audios").toString());

        toolbar().getMenu().performIdentifierAction(R.id.playlist_edit, 0);
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof EditPlaylistFragment);
        View edit = activity.getNavigation().getCurrentFragment().getView();
        RecyclerView editList = edit.findViewById(R.id.music_edit_list);
        waitFor(() -> editList.getAdapter().getItemCount() == 4);
        // Tapping a row in the edit list only strikes it through. The store changes only when Save
        // is pressed.
        editList.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((((TextView) editList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_edit_track_title)).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ((TextView) edit.findViewById(R.id.music_edit_title)).setText("Road");
        edit.findViewById(R.id.music_edit_save).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistFragment && "Road".equals(toolbar().getTitle()));
        waitFor(() -> list().getAdapter().getItemCount() == 4);
        // After saving, 1_101 is gone from the stored playlist and the toolbar shows the new
        // title.
        assertEquals("[\"1_102\",\"2_201\",\"1_103\"]", store.getJSONArray("playlists").getJSONObject(0).getJSONArray("audios").toString());

        // For an own playlist, delete needs no confirmation dialog.
        toolbar().getMenu().performIdentifierAction(R.id.playlist_menu_delete, 0);
        waitFor(() -> !(activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistFragment));
        // Another playlist now sits first in the store, so the deleted one has left the array.
        assertEquals("Evening", store.getJSONArray("playlists").getJSONObject(0).getString("title"));
    }

    @Test
    public void anothersPlaylistIsFollowedBoughtPlayedAndRemovedAfterTheDialog() throws Exception {
        open(new PlaylistFragmentBuilder(3, 1, null, null), "Nocturne");
        row(0).findViewById(R.id.playlist_follow).performClick();
        waitFor(() -> row(0).findViewById(R.id.playlist_follow).getVisibility() == View.GONE);
        // Following stores a seventh entry, at index 6, whose "original" points to owner 3.
        assertEquals(3, store.getJSONArray("playlists").getJSONObject(6).getJSONObject("original").getInt("owner_id"));

        toolbar().getMenu().performIdentifierAction(R.id.playlist_menu_delete, 0);
        // For this playlist, delete asks first, and the positive button confirms.
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !(activity.getNavigation().getCurrentFragment() instanceof MusicPlaylistFragment));
        // The followed copy is removed, so 6 entries remain.
        assertEquals(6, store.getJSONArray("playlists").length());

        open(new PlaylistFragmentBuilder(2, 1, null, null), "Long Winter");
        row(0).findViewById(R.id.playlist_buy).performClick();
        // While the store says user 1's subscription is unpaid, buying shows a toast and the
        // button stays.
        waitFor(() -> "Your music subscription is not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(0).findViewById(R.id.playlist_buy).isShown());
        // Marks user 1 as subscribed, so the next tap succeeds and hides the button.
        store.getJSONObject("music_subscriptions").put("1", true);
        row(0).findViewById(R.id.playlist_buy).performClick();
        waitFor(() -> row(0).findViewById(R.id.playlist_buy).getVisibility() == View.GONE);

        row(0).findViewById(R.id.playlist_play).performClick();
        waitFor(() -> player().getState() == PlayerModel.State.PLAYING);
        assertEquals("Open Fields", player().getCurrentTrack().getTitle());
        // The header's play button queues all three tracks and starts the first.
        assertEquals(3, player().getQueue().size());
    }

    @Test
    public void theBuyButtonLoadsBeforeTheServerTellsTheSubscriptionState() throws Exception {
        BuyMusicSubscriptionButtonModel model = new BuyMusicSubscriptionButtonModel(new BuyMusicSubscriptionButtonModel.ButtonStateListener() {
            public void onLoading() {
                heard.add("loading");
            }

            public void onSubscriptionState(boolean paid) {
                heard.add("paid " + paid);
            }

            public void onError(Throwable error) {
                heard.add("error");
            }
        });
        model.onButtonClick();
        // onLoading is reported synchronously inside onButtonClick, before the server has
        // answered.
        assertEquals("[loading]", heard.toString());
        waitFor(() -> heard.size() == 2);
        assertEquals("paid false", heard.get(1));
    }
}
