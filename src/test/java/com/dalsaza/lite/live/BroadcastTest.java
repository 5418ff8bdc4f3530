/*
 * Exercises the go-live screen opened from the menu: starting and stopping a broadcast, the viewer
 * statistics, the end summary, and the end and spectators views used on their own. goLive is the
 * shared step. It fills in the title, asks for a recording and starts, then puts spectators and a
 * comment into the fake store and moves the main looper ten seconds ahead, until the screen shows
 * the comment, two viewers and a watching count of 1. Tests read live and recording state from the
 * fragment's presenter and check the store for what reached the server.
 */
package com.dalsaza.lite.live;

import static com.dalsaza.lite.live.LiveTests.*;
import static com.vk.newsfeed.NewsfeedTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.live.views.broadcast.BroadcastFragment;
import com.dalsaza.lite.live.views.broadcast.BroadcastPresenter;
import com.dalsaza.lite.live.views.f.EndBroadcastView;
import com.dalsaza.lite.live.views.i.NowView;
import com.dalsaza.lite.live.views.spectators.SpectatorsBroadcastView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private MainActivity activity;
    /**
     * screen and view are fixed in setUp; the tests stay on this fragment until it finishes, so
     * view keeps pointing at its root.
     */
    private BroadcastFragment screen;
    private View view;

    @Before
    public void openFromTheMenu() throws Exception {
        activity = open("Go live");
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof BroadcastFragment);
        screen = (BroadcastFragment) activity.getNavigation().getCurrentFragment();
        view = screen.getView();
    }

    /** Goes on air with the title, a copy recorded; viewers 2 and 5 have come, 5 wrote. */
    private JSONObject goLive() throws Exception {
        ((EditText) view.findViewById(R.id.broadcast_title)).setText("Evening walk");
        ((CheckBox) view.findViewById(R.id.broadcast_record)).setChecked(true);
        view.findViewById(R.id.broadcast_start).performClick();
        // The store is changed only after the presenter reports both live and recording.
        waitFor(() -> screen.getPresenter().isLive() && screen.getPresenter().isRecording());
        JSONObject live = liveVideo(3);
        // Two spectators have come and one of them is watching now, which matches the two viewers
        // and the count of 1 awaited below.
        live.put("spectators", new JSONArray("[2,5]")).put("watching", new JSONArray("[5]"));
        // The comment is filed under owner 1 and video 104, the same pair that appears in the
        // stream address checked later.
        ApiServer.get().store().getJSONArray("live_comments").put(new JSONObject().put("owner_id", 1).put("video_id", 104).put("from_id", 5).put("text", "Hi"));
        // Advancing the looper by ten seconds also drives the on-air time checked in the streaming
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> texts(view, "Dina Volkova: Hi").size() == 1 && ((BroadcastPresenter) screen.getPresenter()).getViewers().size() == 2
                && texts(view.findViewById(R.id.broadcast_spectators), "1").size() == 1);
        return live;
    }

    @Test
    public void theLivesOnAirShowBeforeTheBroadcastAndTheStripFolds() throws Exception {
        NowView now = view.findViewById(R.id.broadcast_now);
        // Two lives on air fill the strip before any broadcast starts; More toggles expanded, and
        // the test waits until getAnimator is null so the fold has finished before the second
        // click.
        waitFor(() -> now.getRecycler().getAdapter().getItemCount() == 2 && now.findViewById(R.id.live_now_holder).isShown());
        now.getMore().performClick();
        assertFalse(now.getExpanded());
        waitFor(() -> now.getAnimator() == null);
        now.getMore().performClick();
        assertTrue(now.getExpanded());
    }

    @Test
    public void aBroadcastStreamsCountsItsViewersAndShowsItsMessages() throws Exception {
        JSONObject live = goLive();
        assertEquals("Evening walk", live.getString("title"));
        assertEquals(1, live.getInt("live"));
        // The preview's first child carries the stream address as its tag, ending in owner 1 and
        // video 104.
        assertEquals("rtmp://live.example.org/stream/1_104", ((ViewGroup) view.findViewById(R.id.broadcast_preview)).getChildAt(0).getTag());
        // Asking for a recording leaves live.mp4 in the cache directory.
        assertTrue(new java.io.File(activity.getCacheDir(), "live.mp4").exists());
        // The strip of lives on air is hidden while broadcasting.
        assertFalse(view.findViewById(R.id.broadcast_now).isShown());
        // The time on air ticks: about ten seconds have passed.
        String time = text(view, R.id.time_text);
        // The time is shown as minutes and seconds; after ten seconds of looper time, 00:09 to
        // 00:19 are accepted.
        assertTrue(time, time.matches("00:(09|1\\d)"));
        // A new message shows as a card as well; a long press bans its writer.
        assertEquals(1, texts(view.findViewById(R.id.broadcast_donations), "   Hi").size());
        texts(view, "Dina Volkova: Hi").get(0).performLongClick();
        waitFor(() -> "The user is banned".equals(ShadowToast.getTextOfLatestToast()));
        // The ban is stored under the owner key "1" as the list of banned user ids.
        assertEquals("[5]", ApiServer.get().store().getJSONObject("banned").getJSONArray("1").toString());
    }

    @Test
    public void theStatisticsListTheViewersToAdd() throws Exception {
        goLive();
        view.findViewById(R.id.broadcast_stats).performClick();
        RecyclerView rows = view.findViewById(R.id.live_viewers_recycler);
        // The stats list has seven items, including the views and watching-now counts and one row
        // per viewer.
        waitFor(() -> rows.getAdapter().getItemCount() == 7 && texts(rows, "Dina Volkova").size() == 1);
        assertEquals(1, texts(rows, "Views: 0").size());
        assertEquals(1, texts(rows, "Watching now: 1").size());
        // The row is the parent of the name's TextView, so that viewer's add button is looked up
        // inside it.
        View dina = (View) texts(rows, "Dina Volkova").get(0).getParent();
        dina.findViewById(R.id.live_stat_add).performClick();
        waitFor(() -> !dina.findViewById(R.id.live_stat_add).isShown());
        // Tapping add hides the button and files a friend request to user 5.
        assertEquals(5, ApiServer.get().store().getJSONArray("friend_requests").getJSONObject(0).getInt("to"));
        // Boris is a friend already.
        assertFalse(((View) texts(rows, "Boris Orlov").get(0).getParent()).findViewById(R.id.live_stat_add).isShown());
        // Loaded again, each viewer shows once.
        screen.getStatView(true).getPresenter().loadViewers();
        waitFor(() -> !view.findViewById(R.id.live_viewers_progress).isShown());
        assertEquals(7, rows.getAdapter().getItemCount());
    }

    @Test
    public void stopShowsWhoWatchedThenPublishesOrDeletes() throws Exception {
        JSONObject live = goLive();
        // Live state ends at once on the click, and EndBroadcastView becomes the only child of
        // broadcast_end.
        view.findViewById(R.id.broadcast_stop).performClick();
        assertFalse(screen.getPresenter().isLive());
        EndBroadcastView end = (EndBroadcastView) ((ViewGroup) view.findViewById(R.id.broadcast_end)).getChildAt(0);
        assertTrue(end.isShown());
        // The names come in no fixed order.
        assertTrue(text(end, R.id.end_broadcast_summary).matches("(Boris Orlov|Dina Volkova) and (Boris Orlov|Dina Volkova) watched"));
        // Checking keep-to-story changes the publish button's label; pressing it clears live, sets
        // to_story, keeps all four live videos in the store and finishes the activity.
        end.setKeepToStoryChecked(true);
        assertEquals(1, texts(end, "Publish and keep in the story").size());
        texts(end, "Publish and keep in the story").get(0).performClick();
        waitFor(() -> live.optInt("live") == 0 && activity.isFinishing());
        assertTrue(live.getBoolean("to_story"));
        assertEquals(4, ApiServer.get().store().getJSONArray("live_videos").length());
    }

    @Test
    public void anUntitledBroadcastIsRefusedAndADeletedOneIsGone() throws Exception {
        // With no title set, starting fails with a toast, stays off air and keeps the start button
        // for another try.
        view.findViewById(R.id.broadcast_start).performClick();
        waitFor(() -> "Could not start the broadcast".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.getPresenter().isLive());
        assertTrue(view.findViewById(R.id.broadcast_start).isShown());
        goLive();
        view.findViewById(R.id.broadcast_stop).performClick();
        // Delete removes the video from the store, leaving three live videos where publishing
        // leaves four.
        texts(view, "Delete").get(0).performClick();
        waitFor(activity::isFinishing);
        assertEquals(3, ApiServer.get().store().getJSONArray("live_videos").length());
    }

    @Test
    public void theEndScreenNamesUpToThreeViewers() throws Exception {
        // Each case uses a new view, so the summary and avatars of the case before do not remain.
        EndBroadcastView end = new EndBroadcastView(activity);
        end.showViewers(0, null);
        assertEquals("Nobody watched this time", text(end, R.id.end_broadcast_summary));
        Set<UserProfile> three = new LinkedHashSet<>();
        for (int uid = 2; uid <= 4; uid++) {
            three.add(new UserProfile(new JSONObject().put("id", uid).put("first_name", "U").put("last_name", String.valueOf(uid))));
        }
        end = new EndBroadcastView(activity);
        // Seven viewers with three of them known gives three names and "4 more" (7 − 3 = 4), plus
        // three avatars and a +4 badge as the fourth child.
        end.showViewers(7, three);
        assertTrue(text(end, R.id.end_broadcast_summary).matches("U \\d, U \\d, U \\d and 4 more watched"));
        ViewGroup avatars = end.findViewById(R.id.end_broadcast_avatars);
        assertEquals(4, avatars.getChildCount());
        assertEquals("+4", ((android.widget.TextView) avatars.getChildAt(3)).getText().toString());
        end = new EndBroadcastView(activity);
        // With an empty set only the count is shown.
        end.showViewers(5, new LinkedHashSet<>());
        assertEquals("5 people watched", text(end, R.id.end_broadcast_summary));
        SpectatorsBroadcastView spectators = new SpectatorsBroadcastView(activity);
        // The count is grouped by threes with no-break spaces, and 3725 seconds shows as 1:02:05
        // (3600 + 120 + 5).
        spectators.setCurrentViewers(1234567);
        spectators.setTimeText(3725);
        assertEquals("1\u00a0234\u00a0567", text(spectators, R.id.views_count));
        assertEquals("1:02:05", text(spectators, R.id.time_text));
    }
}
