/*
 * Exercises the video player screen against the ApiServer store. Setup signs in as user 1 through
 * the "uid" preference and copies a bundled mp4 into the cache. It points the stored video's files
 * at that copy, opens user 2's video list and taps its only row. The tests drive the player's
 * buttons and its more-menu by item index and check the store, then test a VideoFileController's
 * quality list and its syncing with feed events. waitFor alternates real sleeps with main-looper
 * idling, so both background calls and posted UI work move forward.
 */
package com.vk.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.fragments.m.VideosNavigator;
import com.vk.dto.common.VideoFile;
import com.vk.dto.newsfeed.entries.Videos;
import com.vk.media.player.ExoVideoPlayerTest;
import com.vk.newsfeed.controllers.NewsfeedController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** The player screen, opened by a tap on "Cat show" (Boris's video 3) in Boris's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {
    private MainActivity activity;
    private VideoPlayerFragment fragment;
    /**
     * A live reference into the store's JSON, so the assertions see changes made on the server
     * side directly.
     */
    private JSONObject stored;

    @Before
    public void openFromTheList() throws Exception {
        ExoVideoPlayerTest.addAvcDecoder();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("uid", 1).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "v.mp4");
        Files.copy(ExoVideoPlayerTest.class.getResourceAsStream("v.mp4"), file.toPath());
        stored = ApiServer.get().store().getJSONArray("videos").getJSONObject(2);
        // Only the mp4_360 entry points at a real file; mp4_1080 names a path that does not exist.
        stored.put("files", new JSONObject().put("mp4_360", "file://" + file).put("mp4_1080", "file://none"));
        new VideosNavigator().setUid(2).open(activity);
        // Waits for the list to show exactly one row before tapping it.
        waitFor(() -> list() != null && list().getChildCount() == 1);
        list().getChildAt(0).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof VideoPlayerFragment);
        fragment = (VideoPlayerFragment) activity.getNavigation().getCurrentFragment();
    }

    @Test
    public void itPlaysAndItsActionsChangeTheStore() throws Exception {
        ((TextureView) fragment.getView().findViewById(R.id.video_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 160);
        // Playback waits for the surface listener, which is called by hand on the line above.
        waitFor(() -> fragment.player.isPlaying());
        // The best quality offered: 1080p is above the 720p the setting allows.
        assertEquals(List.of(3), fragment.controller.getMenuItems());
        assertEquals(360, fragment.player.getSourceType());
        assertEquals("Boris Orlov · Following", label(R.id.video_owner));
        click(R.id.video_like, "Likes: 1");
        assertEquals("[1]", stored.getJSONArray("likes").toString());
        // Add toggles: the first tap records user 1 in added_by and relabels the button Remove;
        // the second tap empties the list again.
        click(R.id.video_add, "Remove");
        assertEquals("[1]", stored.getJSONArray("added_by").toString());
        click(R.id.video_add, "Add");
        assertEquals("[]", stored.getJSONArray("added_by").toString());
        // The first tap drops user 2 from user 1's friends. The second tap does not restore the
        // friendship; it files a friend request to user 2.
        click(R.id.video_owner, "Boris Orlov · Follow");
        assertEquals("[3,4]", ApiServer.get().store().getJSONObject("friends").getJSONArray("1").toString());
        click(R.id.video_owner, "Boris Orlov · Following");
        assertEquals(2, ApiServer.get().store().getJSONArray("friend_requests").getJSONObject(0).getInt("to"));

        // Menu indexes: 5 copies the video link, 3 faves it (asynchronously, hence the wait), and
        // 7 opens a report dialog. Its first entry sends reason spam and closes the screen.
        more(5);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://vk.com/video2_3", clipboard.getPrimaryClip().getItemAt(0).getText());
        more(3);
        waitFor(() -> stored.getJSONArray("faved_by").toString().equals("[1]"));
        more(7);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> stored.has("reports") && activity.getNavigation().getCurrentFragment() != fragment);
        assertEquals("spam", stored.getJSONArray("reports").getJSONObject(0).getString("reason"));
    }

    @Test
    public void qualitiesFeedEventsAndRefusals() throws Exception {
        VideoFile video = new VideoFile(new JSONObject("{owner_id:2,id:3,files:{hls:h,mp4_240:a,mp4_360:b,mp4_1080:c}}"));
        VideoFileController controller = new VideoFileController(video, null);
        assertEquals(List.of(-2, 3, 2), controller.getMenuItems());
        // A restricted video offers 240p only; a fresh video's ad state is taken at once.
        assertEquals(List.of(2), new VideoFileController(new VideoFile(new JSONObject("{restriction:{},files:{hls:h,mp4_240:a}}")), null).getMenuItems());
        assertEquals(Boolean.TRUE, controller.getInitialAdState());

        VideoFile changed = new VideoFile(new JSONObject("{owner_id:2,id:3,likes:{user_likes:1},comments:-1}"));
        // While the controller is live, event 102 copies the changed like state into the original
        // VideoFile.
        NewsfeedController.notifications.sendEvent(102, Videos.fromVideo(changed));
        assertEquals(1, video.likesCount);
        // After release the controller stops updating the video, so the later unlike event leaves
        // liked true.
        controller.release(activity);
        changed.liked = false;
        NewsfeedController.notifications.sendEvent(102, Videos.fromVideo(changed));
        assertTrue(video.liked);
    }

    /**
     * Opens the more dialog and clicks by position, so a change in the menu's order changes what
     * each index does.
     */
    private void more(int item) {
        fragment.getView().findViewById(R.id.video_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Waits for the label to reach the expected text, because the action round-trips through the
     * store asynchronously.
     */
    private void click(int id, String then) throws Exception {
        fragment.getView().findViewById(id).performClick();
        waitFor(() -> then.equals(label(id)));
    }

    private String label(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private ViewGroup list() {
        ViewGroup content = activity.findViewById(R.id.videos_content);
        // Null until the videos container exists; its first child is the list.
        return content == null ? null : (ViewGroup) content.getChildAt(0);
    }

    /**
     * Runs up to 1000 rounds of 10 ms real sleep plus 10 ms of looper time, about ten seconds. The
     * condition is checked once more at the end, so a timeout fails the assertion.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }
}
