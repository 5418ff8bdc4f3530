/*
 * Helpers shared by the live screens' tests. openLives points the stored lives at a local stream
 * and opens the live section from the main menu; pager and page find views; liveVideo and ids read
 * the API server's store; texts searches the shown TextViews; waitFor polls a condition. Every
 * wait goes through idle, so the paused main looper's clock moves on 10 ms per poll. Conditions
 * that depend on delayed posts or on player progress only become true because of that.
 */
package com.dalsaza.lite.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.fragments.groups.GroupsFragmentTest;
import com.dalsaza.lite.live.views.live.LiveView;
import com.dalsaza.lite.live.views.liveswipe.LiveViewPager;
import com.vk.media.player.ExoVideoPlayerTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** What the live screens' tests share: the app opened on the live videos, and finding views. */
public class LiveTests {
    /** The main screen of user 1 with the live videos opened from the menu; the streams play a local HLS file. */
    public static MainActivity openLives() throws Exception {
        ExoVideoPlayerTest.addAvcDecoder();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The test resource segment is copied into the app's cache, replacing any copy an earlier
        // test left behind.
        Files.copy(ExoVideoPlayerTest.class.getResourceAsStream("s.ts"), new File(dir, "s.ts").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The playlist has a single 0.5 s segment and an end tag, so the stream is short, local
        // and finite.
        Files.write(new File(dir, "l.m3u8").toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:0.5,\ns.ts\n#EXT-X-ENDLIST\n".getBytes());
        for (int i = 0; i < 3; i++) {
            // The first three stored lives are pointed at the local playlist; this has to happen
            // before the screen opens and requests them.
            liveVideo(i).getJSONObject("files").put("hls", "file://" + dir + "/l.m3u8");
        }
        MainActivity activity = open("Live videos");
        // The null check on the pager comes first and short-circuits, because the pager only
        // exists once the menu click has opened the live section.
        waitFor(() -> pager(activity) != null && pager(activity).getAdapter().getCount() == 3 && page(activity, 0) != null);
        return activity;
    }

    /** The main screen of user 1 with the menu row of that title tapped (the menu scrolled to its end). */
    public static MainActivity open(String row) throws Exception {
        // commit writes the account id synchronously, before the activity is built, so the app
        // starts as user 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(VKAccountManager.KEY_UID, 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu list is reached by its place in the layout: the first child of the first child
        // of the menu container.
        RecyclerView menu = (RecyclerView) ((ViewGroup) ((ViewGroup) activity.findViewById(com.dalsaza.lite.R.id.menu_container)).getChildAt(0)).getChildAt(0);
        // texts only finds views that are shown, so the menu is scrolled to its last row and
        // polled until the row is bound and visible.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(menu, row).size() == 1);
        texts(menu, row).get(0).performClick();
        return activity;
    }

    public static LiveViewPager pager(MainActivity activity) {
        return activity.findViewById(com.dalsaza.lite.R.id.live_pager);
    }

    /** The page of the pager's item at the position, if it is built. */
    public static LiveView page(MainActivity activity, int position) {
        LiveViewPager pager = pager(activity);
        // Each page is tagged with its owner's id; the position picks that owner from the
        // adapter's list of owners.
        return pager.findViewWithTag(((com.dalsaza.lite.live.views.liveswipe.LiveSwipePagerAdapter) pager.getAdapter()).getOwners().get(position).id);
    }

    /** The store's live video at the index. */
    public static JSONObject liveVideo(int index) {
        try {
            return ApiServer.get().store().getJSONArray("live_videos").getJSONObject(index);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ids in the array of the store's live video, as "[1,2]". */
    public static String ids(int index, String key) {
        return liveVideo(index).optJSONArray(key).toString();
    }

    public static List<TextView> texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        // A null text matches every shown TextView; hidden views are always skipped.
        if (view instanceof TextView && view.isShown() && (text == null || text.equals(((TextView) view).getText().toString()))) {
            found.add((TextView) view);
        }
        // The instanceof check in the loop condition gives plain views no iterations; the
        // recursion is depth-first, so matches come back in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }

    /** Runs the main looper while the clock moves on 10 ms, so that the video players play. */
    public static void idle() {
        // idleFor runs every task due within the next 10 ms of the paused looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** GroupsFragmentTest's wait, with the clock moving on as it waits. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is wrapped so that every poll first moves the clock on; the timeout and
        // polling interval come from GroupsFragmentTest.
        GroupsFragmentTest.waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }
}
