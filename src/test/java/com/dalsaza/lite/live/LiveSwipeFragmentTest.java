/*
 * Checks the swipeable pager of live videos. It covers which page plays and whether it has sound,
 * the viewer and like counts that the heartbeat and like requests write into the server store, the
 * end screen of a live that is off air, and the follow or join button. Each test starts from
 * LiveTests.openLives, which points all three lives at a local stream and waits until the pager
 * holds three pages. Pages are found by their owner tag through page, and the store's id arrays
 * are read back as JSON strings through ids.
 */
package com.dalsaza.lite.live;

import static com.dalsaza.lite.live.LiveTests.*;
import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.live.views.live.LiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSwipeFragmentTest {
    private MainActivity activity;

    @Before
    public void openFromTheMenu() throws Exception {
        activity = openLives();
    }

    @Test
    public void theFirstLivePlaysWithSoundAndCountsTheViewer() throws Exception {
        LiveView first = page(activity, 0);
        assertEquals(1, texts(first, "Morning run").size());
        waitFor(() -> first.getPresenter().getVideoState().isPlaying());
        // The page on screen plays with its sound on.
        assertFalse(first.getPresenter().getVideoState().isMuted());
        // The player draws the stream into the page's texture: its first frame hides the progress.
        assertTrue(first.findViewById(R.id.live_progress).isShown());
        ((TextureView) first.findViewById(R.id.live_video)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 160);
        waitFor(() -> !first.findViewById(R.id.live_progress).isShown());
        // The heartbeat made user 1 a spectator: two watch now.
        waitFor(() -> texts(first, "2").size() == 1);
        // The JSON array keeps insertion order: user 3 was already watching, and the heartbeat
        // appended user 1.
        assertEquals("[3,1]", ids(0, "watching"));
        // The next page is ready, silent and still.
        LiveView second = page(activity, 1);
        // The pager builds the neighbouring page ahead of time, but keeps it muted and paused
        // until it becomes current.
        assertTrue(second.getPresenter().getVideoState().isMuted());
        assertFalse(second.getPresenter().getVideoState().isPlaying());
    }

    @Test
    public void aSwipePlaysTheNextLiveAndStopsTheOthers() throws Exception {
        LiveView first = page(activity, 0);
        // setCurrentItem stands in for a swipe to the second page.
        pager(activity).setCurrentItem(1);
        LiveView second = page(activity, 1);
        waitFor(() -> second.getPresenter().getVideoState().isPlaying());
        assertFalse(second.getPresenter().getVideoState().isMuted());
        assertEquals(1, texts(second, "Cooking Club").size());
        // Playback moves with the page, so the page that was left stops playing.
        assertFalse(first.getPresenter().getVideoState().isPlaying());
        // A wait is needed here because the heartbeat for the new page arrives asynchronously;
        // afterwards user 1 follows the existing viewer 2.
        waitFor(() -> ids(1, "watching").equals("[2,1]"));
    }

    @Test
    public void aLiveOffAirShowsItsEndScreen() throws Exception {
        // The pager moves through page 1 before reaching page 2, as two swipes would.
        pager(activity).setCurrentItem(1);
        pager(activity).setCurrentItem(2);
        LiveView ended = page(activity, 2);
        // The end holder only becomes visible after the live's data has loaded, hence the wait.
        waitFor(() -> ended.findViewById(R.id.live_end_holder).getVisibility() == View.VISIBLE);
        assertFalse(ended.getPresenter().getVideoState().isPlaying());
        // Off air, the heartbeat counts nobody.
        assertEquals("[]", ids(2, "watching"));
    }

    @Test
    public void aLikeCountsAndSendsAHeartFlying() throws Exception {
        LiveView first = page(activity, 0);
        first.findViewById(R.id.live_like).performClick();
        ViewGroup fly = first.findViewById(R.id.live_fly);
        // The single child added to the fly container is the heart that the like sends flying.
        waitFor(() -> fly.getChildCount() == 1);
        // The like is stored under user 1, the signed-in account.
        assertEquals("[1]", ids(0, "likes"));
    }

    @Test
    public void followSendsAFriendRequestOrJoinsAndThenHides() throws Exception {
        TextView follow = page(activity, 0).findViewById(R.id.live_menu);
        waitFor(follow::isShown);
        // On the first live the menu button reads "Follow".
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // The toast names the live's owner; the wait ends once the friend request has gone
        // through.
        waitFor(() -> "Friend request sent to Dina Volkova".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isShown());
        // The request is addressed to user 5, the owner of the first live.
        assertEquals(5, ApiServer.get().store().getJSONArray("friend_requests").getJSONObject(0).getInt("to"));

        pager(activity).setCurrentItem(1);
        TextView join = page(activity, 1).findViewById(R.id.live_menu);
        // User 1 is in the Cooking Club already.
        waitFor(() -> page(activity, 1).getPresenter().getVideoState().isPlaying());
        // Waiting for playback gives the second page time to load before the check that its join
        // button stays hidden.
        assertFalse(join.isShown());
    }
}
