/*
 * Checks the screen a live shows once it has ended, reached by paging from the first live to the
 * third. Before the lives open, the friends store gives user 1 the friends 2 and 3 and gives user
 * 4 only friend 2, so the owner of the ended live is not yet a friend and can be added. The end
 * holder shows the owner, the video title and the lives still on air. Its controls open the
 * owner's profile, send a friend request, share the video link or switch to another live.
 */
package com.dalsaza.lite.live;

import static com.dalsaza.lite.live.LiveTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.fragments.ProfileFragment;
import com.dalsaza.lite.live.views.liveswipe.LiveSwipeFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EndScreenTest {
    private MainActivity activity;
    private View end;

    /** The live of user 4, over; user 1 is no friend of theirs here. */
    @Before
    public void openTheEndedLive() throws Exception {
        // Set before openLives, so the very first load already sees these friend lists.
        ApiServer.get().store().getJSONObject("friends").put("1", new JSONArray("[2,3]")).put("4", new JSONArray("[2]"));
        activity = openLives();
        // Pages one step at a time up to index 2; waiting for live_end_name confirms that the
        // ended layout has been built.
        pager(activity).setCurrentItem(1);
        pager(activity).setCurrentItem(2);
        waitFor(() -> page(activity, 2).findViewById(R.id.live_end_name) != null);
        end = page(activity, 2).findViewById(R.id.live_end_holder);
    }

    @Test
    public void showsTheOwnerAndTheLivesOnAirAndOpensTheProfile() throws Exception {
        assertEquals(1, texts(end, "Gleb Morozov").size());
        assertEquals(1, texts(end, "Openings for beginners").size());
        assertEquals(1, texts(end, "Dina Volkova: Morning run").size());
        assertEquals(1, texts(end, "Cooking Club: Soup of the day").size());
        end.findViewById(R.id.live_end_photo).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof ProfileFragment);
        assertEquals(4, activity.getNavigation().getCurrentFragment().getArguments().getInt("uid"));
    }

    @Test
    public void addsTheOwnerSharesTheVideoAndOpensTheNextLive() throws Exception {
        end.findViewById(R.id.live_end_add).performClick();
        // The add button turns into "Request sent" and files a friend request to user 4.
        waitFor(() -> texts(end, "Request sent").size() == 1);
        assertEquals(4, ApiServer.get().store().getJSONArray("friend_requests").getJSONObject(0).getInt("to"));

        // Share starts a chooser whose wrapped intent carries the video link as EXTRA_TEXT, and it
        // copies the same link to the clipboard.
        end.findViewById(R.id.live_end_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://vk.com/video4_103", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://vk.com/video4_103", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // Kept to detect the switch: tapping a live on air opens a new LiveSwipeFragment whose
        // "first" argument names that live's owner and video.
        Object lives = activity.getNavigation().getCurrentFragment();
        texts(end, "Cooking Club: Soup of the day").get(0).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() != lives);
        LiveSwipeFragment next = (LiveSwipeFragment) activity.getNavigation().getCurrentFragment();
        assertEquals("-1_102", next.getArguments().getString("first"));
    }
}
