/*
 * Feeds gifts and text messages straight to the DonationPresenter of the first live page and
 * checks which card the page's DonationsView shows. The view holds one shown card and a waiting
 * line: clicking the card or letting 20 seconds pass moves on to the next one. user and gift build
 * minimal profiles and cataloged gifts from JSON, and shownName reads the sender's name from the
 * card currently shown.
 */
package com.dalsaza.lite.live;

import static com.dalsaza.lite.live.LiveTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.fragments.ProfileFragment;
import com.dalsaza.lite.live.views.d.DonationPresenter;
import com.dalsaza.lite.live.views.d.DonationsView;
import com.dalsaza.lite.live.views.gifts.GiftsPanelView;
import com.dalsaza.lite.live.views.live.LiveView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest {
    private MainActivity activity;
    private LiveView page;
    private DonationPresenter donations;
    private DonationsView view;

    @Before
    public void openTheFirstLive() throws Exception {
        activity = openLives();
        page = page(activity, 0);
        donations = page.getPresenter().getDonations();
        view = page.findViewById(R.id.live_donations);
    }

    private static UserProfile user(int uid) throws Exception {
        return new UserProfile(new JSONObject().put("id", uid).put("first_name", "User").put("last_name", String.valueOf(uid)).put("sex", 2));
    }

    private static CatalogedGift gift(int id) throws Exception {
        return new CatalogedGift(new JSONObject().put("price", 1).put("gift", new JSONObject().put("id", id)
                .put("thumb_48", "g48").put("thumb_96", "g96").put("thumb_256", "g256")));
    }

    private String shownName() {
        return ((TextView) view.getShown().findViewById(R.id.donation_donator_name)).getText().toString();
    }

    @Test
    public void repeatsCountOnTheCardAndPaidOnesAndTextsGoFirst() throws Exception {
        // The third argument is 0 for a free gift and non-zero for a paid one, as the cases below
        // use it.
        donations.addGift(gift(1), user(3), 0);
        assertEquals("User 3", shownName());
        assertEquals(1, texts(view.getShown(), "has\u00a0sent\u00a0his\u00a0gift").size());
        // The same gift again from the same user raises the count on the shown card to 2 instead
        // of queueing a new card.
        donations.addGift(gift(1), user(3), 0);
        assertEquals("2", ((TextView) view.getShown().findViewById(R.id.donation_gift_amount)).getText().toString());
        // Waiting: a free gift, then a paid one and a message, which show before it.
        donations.addGift(gift(2), user(4), 0);
        donations.addGift(gift(2), user(5), 3);
        donations.addTextMessage("Hello", user(6));
        // Clicking dismisses the shown card; the paid gift from user 5 and then the text from user
        // 6 come before user 4's free gift, even though that gift was added first.
        view.getShown().performClick();
        assertEquals("User 5", shownName());
        view.getShown().performClick();
        assertEquals("User 6", shownName());
        assertEquals(1, texts(view.getShown(), "   Hello").size());
        // A card leaves by itself after 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("User 4", shownName());
    }

    @Test
    public void onlyFiveFreeGiftsWait() throws Exception {
        // Seven free gifts from users 10 to 16 arrive while nothing else waits.
        for (int uid = 10; uid < 17; uid++) {
            donations.addGift(gift(1), user(uid), 0);
        }
        // The card on screen is one of the five; the gifts of users 15 and 16 never show.
        for (int uid = 10; uid < 15; uid++) {
            assertEquals("User " + uid, shownName());
            view.getShown().performClick();
        }
        // When nothing is waiting, a click leaves the last card in place, so user 14 is still
        // shown.
        assertEquals("User 14", shownName());
    }

    @Test
    public void theCardOpensTheSendersProfileOrTheGifts() throws Exception {
        donations.addGift(gift(1), user(2), 1);
        GiftsPanelView panel = page.findViewById(R.id.live_gifts);
        // The gift image opens the gifts panel, and the sender's avatar opens ProfileFragment with
        // uid 2.
        view.getShown().findViewById(R.id.donation_gift_img).performClick();
        waitFor(panel::isShown);
        view.getShown().findViewById(R.id.donation_donator_img).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof ProfileFragment);
        assertEquals(2, activity.getNavigation().getCurrentFragment().getArguments().getInt("uid"));
    }
}
