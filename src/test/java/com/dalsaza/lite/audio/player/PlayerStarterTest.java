/*
 * Exercises PlayerStarter, which turns track ids into playback. The activity, the list of callback
 * outcomes and the callback are fresh for each test. setUp stops the shared player and registers
 * media for the two known track URLs so the media player can prepare them. The tests start the
 * starter with options such as auto-play, shuffle, retries and a callback, then wait on the player
 * state or on the recorded outcomes.
 */
package com.dalsaza.lite.audio.player;

import static com.vk.music.MusicPlaylistsTest.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.common.links.OpenCallback;
import com.vk.common.links.exceptions.DisposableException;
import com.vk.music.engine.Music;
import com.vk.music.model.PlayerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starting the player for track ids: the tracks come from audio.getById under a progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStarterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Outcomes in arrival order: "success", or the simple class name of the error.
     */
    private final List<String> heard = new ArrayList<>();
    private final OpenCallback callback = new OpenCallback() {
        public void onSuccess() {
            heard.add("success");
        }

        public void onError(Throwable error) {
            heard.add(error.getClass().getSimpleName());
        }
    };

    @Before
    public void setUp() {
        // Music.getPlayer is shared across tests, so it is stopped first to keep one test's
        // playback from leaking into the next.
        Music.getPlayer().stop();
        for (String id : new String[] {"1_101", "1_102"}) {
            // Each track URL gets a duration of 200000 ms and no preparation delay, so the
            // shadowed media player can prepare it at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example.org/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
    }

    @Test
    public void loadedTracksPlayOrWaitInThePlayer() throws Exception {
        // Ids are given as 102 then 101. With auto-play the player reaches PLAYING, the progress
        // dialog shown at start is gone, and the callback hears success exactly once.
        PlayerStarter.Companion.forIds(activity, Arrays.asList("1_102", "1_101")).withAutoPlay().withCallback(callback).start();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> Music.getPlayer().getState() == PlayerModel.State.PLAYING);
        assertFalse(progress.isShowing());
        assertEquals("[success]", heard.toString());
        assertEquals("Quiet Harbour", Music.getPlayer().getCurrentTrack().getTitle());
        assertEquals(2, Music.getPlayer().getQueue().size());

        // Without withAutoPlay the single track is loaded, but the player ends in PAUSED.
        PlayerStarter.Companion.forId(activity, "1_101").withShuffle().start();
        waitFor(() -> Music.getPlayer().getState() == PlayerModel.State.PAUSED);
        assertEquals("Morning Road", Music.getPlayer().getCurrentTrack().getTitle());
    }

    @Test
    public void disposingBeforeTheResultAndFailuresReachTheCallback() throws Exception {
        // Disposing straight after start, before any result, reports a DisposableException to the
        // callback and closes the dialog.
        PlayerStarter.Companion.forId(activity, "1_101").withCallback(callback).start().dispose();
        assertEquals("[DisposableException]", heard.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The server rejects id "x" even with two retries allowed. heard reaches size 2 because
        // the disposal entry is already first, and the player stays IDLE.
        PlayerStarter.Companion.forId(activity, "x").withMaxRetries(2).withCallback(callback).start();
        waitFor(() -> heard.size() == 2);
        assertEquals(VKApiExecutionException.class.getSimpleName(), heard.get(1));
        assertEquals(PlayerModel.State.IDLE, Music.getPlayer().getState());
    }
}
