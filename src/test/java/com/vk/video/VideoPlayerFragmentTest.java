package com.vk.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.api.execute.ContentReport;
import com.dalsaza.lite.api.video.VideoAdd;
import com.dalsaza.lite.fragments.m.VideosNavigator;
import com.vk.api.base.ApiRequest;
import com.vk.api.friends.FriendsDelete;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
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
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** The player screen, opened by a tap on "Cat show" (Boris's video, id 3) in Boris's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {
    private MainActivity activity;
    private View screen;
    private JSONObject stored;

    @Before
    public void openFromTheList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("uid", 1).commit();
        ExoVideoPlayerTest.addAvcDecoder();
        File file = new File(app.getCacheDir(), "v.mp4");
        Files.copy(ExoVideoPlayerTest.class.getResourceAsStream("v.mp4"), file.toPath());
        stored = ApiServer.get().store().getJSONArray("videos").getJSONObject(2);
        stored.put("files", new JSONObject().put("mp4_360", "file://" + file).put("mp4_1080", "file://none"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new VideosNavigator().setUid(2).open(activity);
        waitFor(() -> text(activity.getWindow().getDecorView(), "Cat show") != null);
        text(activity.getWindow().getDecorView(), "Cat show").performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof VideoPlayerFragment);
        screen = activity.getNavigation().getCurrentFragment().getView();
    }

    @Test
    public void theVideoPlaysInTheBestQualityOffered() throws Exception {
        VideoPlayerFragment fragment = (VideoPlayerFragment) activity.getNavigation().getCurrentFragment();
        ((TextureView) screen.findViewById(R.id.video_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 160);
        waitFor(() -> fragment.player.isPlaying());
        // 1080p is above the 720p the setting allows.
        assertEquals(List.of(3), fragment.controller.getMenuItems());
        assertEquals(360, fragment.player.getSourceType());
        assertEquals("Boris Orlov · Following", label(R.id.video_owner));
        assertEquals("Add", label(R.id.video_add));
    }

    @Test
    public void actionsChangeTheStore() throws Exception {
        click(R.id.video_like);
        waitFor(() -> "Likes: 1".equals(label(R.id.video_like)));
        assertEquals(1, stored.getJSONArray("likes").getInt(0));
        click(R.id.video_add);
        waitFor(() -> "Remove".equals(label(R.id.video_add)));
        assertEquals("[1]", stored.getJSONArray("added_by").toString());
        click(R.id.video_add);
        waitFor(() -> "Add".equals(label(R.id.video_add)));
        assertEquals(0, stored.getJSONArray("added_by").length());
        click(R.id.video_owner);
        waitFor(() -> "Boris Orlov · Follow".equals(label(R.id.video_owner)));
        assertEquals("[3,4]", ApiServer.get().store().getJSONObject("friends").getJSONArray("1").toString());
        click(R.id.video_owner);
        waitFor(() -> "Boris Orlov · Following".equals(label(R.id.video_owner)));
        assertEquals(2, ApiServer.get().store().getJSONArray("friend_requests").getJSONObject(0).getInt("to"));

        more(5);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://vk.com/video2_3", clipboard.getPrimaryClip().getItemAt(0).getText());
        more(3);
        waitFor(() -> stored.getJSONArray("faved_by").toString().equals("[1]"));
        more(7);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> stored.has("reports") && !(activity.getNavigation().getCurrentFragment() instanceof VideoPlayerFragment));
        assertEquals("spam", stored.getJSONArray("reports").getJSONObject(0).getString("reason"));
    }

    @Test
    public void qualitiesAndFeedEvents() throws Exception {
        VideoFile video = new VideoFile(new JSONObject("{owner_id:2,id:3,files:{hls:h,mp4_240:a,mp4_360:b,mp4_1080:c}}"));
        VideoFileController controller = new VideoFileController(video, null);
        assertEquals(List.of(-2, 3, 2), controller.getMenuItems());
        // A restricted video offers 240p only; a fresh video's initial ad state is taken.
        assertEquals(List.of(2), new VideoFileController(new VideoFile(new JSONObject("{restriction:{},files:{hls:h,mp4_240:a}}")), null).getMenuItems());
        assertEquals(Boolean.TRUE, controller.getInitialAdState());

        VideoFile changed = new VideoFile(new JSONObject("{owner_id:2,id:3,likes:{user_likes:1},comments:-1}"));
        NewsfeedController.getNotifier().sendEvent(102, Videos.fromVideo(changed));
        assertTrue(video.liked);
        assertEquals(1, video.likesCount);
        controller.release(activity);
        changed.liked = false;
        NewsfeedController.getNotifier().sendEvent(102, Videos.fromVideo(changed));
        assertTrue(video.liked);
    }

    @Test
    public void serverRefusals() {
        assertEquals(800, code(new VideoAdd(1, 2)));
        assertEquals(ApiServer.BAD_PARAM, code(new FriendsDelete(5)));
        assertEquals(ApiServer.BAD_PARAM, code(new ContentReport(2, 3, "video", null, "boring", null)));
    }

    private static int code(ApiRequest<?> request) {
        try {
            request.execSync();
            return 0;
        } catch (VKApiExecutionException e) {
            return e.getCode();
        }
    }

    private void more(int item) {
        click(R.id.video_more);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }
}
