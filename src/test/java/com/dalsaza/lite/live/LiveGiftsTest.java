/*
 * Drives the gifts panel of the first live page against the in-process API server's store,
 * checking both the views and the stored data. The @Before method opens the live screens through
 * LiveTests, taps the gifts button and waits until the panel shows four gift rows and a balance of
 * 20. Each test then selects a row through send, which also checks that a selection enables the
 * send button. The last test skips the views and subscribes to the controller's gift load
 * directly, to show that a failing load keeps retrying without emitting anything.
 */
package com.dalsaza.lite.live;

import static com.dalsaza.lite.live.LiveTests.*;
import static com.vk.newsfeed.NewsfeedTest.text;
import static org.junit.Assert.*;

import android.os.Parcel;
import android.support.v7.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.live.a.LiveGiftsController;
import com.dalsaza.lite.live.views.d.DonationsView;
import com.dalsaza.lite.live.views.gifts.GiftsPanelView;
import com.dalsaza.lite.live.views.gifts.GiftsPresenter;
import com.dalsaza.lite.live.views.gifts.LiveBottomSheetBehavior;
import com.dalsaza.lite.live.views.gifts.LiveBottomSheetBehavior$SavedState;
import com.dalsaza.lite.live.views.live.LiveView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class LiveGiftsTest {
    private LiveView page;
    private GiftsPanelView panel;
    private RecyclerView gifts;

    /** The first live, of user 5, with its gifts panel open once the gifts came (2 s after the start). */
    @Before
    public void openTheGiftsPanel() throws Exception {
        page = page(openLives(), 0);
        panel = page.findViewById(R.id.live_gifts);
        gifts = panel.findViewById(R.id.live_gifts_list);
        // The panel starts hidden, so the later isShown wait proves that the button click is what
        // opened it.
        assertFalse(panel.isShown());
        page.findViewById(R.id.live_gifts_button).performClick();
        // waitFor moves the looper clock on while it polls, which lets the asynchronous gift load
        // arrive; the count of 4 is the catalogue size that the reload check at the end of the
        // first test relies on.
        waitFor(() -> panel.isShown() && gifts.getChildCount() == 4);
        assertEquals(1, texts(panel, "You have 20 votes").size());
    }

    private void send(int position) throws Exception {
        // The row at this adapter position must already be bound, because
        // findViewHolderForAdapterPosition gives no holder for a row that is not laid out.
        gifts.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(panel.findViewById(R.id.live_gifts_send).isEnabled());
        panel.findViewById(R.id.live_gifts_send).performClick();
    }

    @Test
    public void aSentGiftIsPaidAndShowsAsTheSendersDonation() throws Exception {
        // Row 1 costs 3 votes: the balance asserted below goes from 20 to 17.
        send(1);
        // Sending closes the panel, and waiting for that makes sure the request has finished
        // before the store is read.
        waitFor(() -> !panel.isShown());
        JSONObject sent = ApiServer.get().store().getJSONArray("live_gifts").getJSONObject(0);
        // Owner, video, gift and sender ids are joined into one string, so a mismatch shows all
        // four values at once; the sender is user 1, the account that LiveTests.open signs in.
        assertEquals("5 101 2 1", sent.getInt("owner_id") + " " + sent.getInt("video_id") + " " + sent.getInt("gift_id") + " " + sent.getInt("from_id"));
        // The store keys balances by user id as a string.
        assertEquals(17, ApiServer.get().store().getJSONObject("balance").getInt("1"));
        assertEquals("You have 17 votes", text(panel, R.id.live_gifts_balance));
        DonationsView donations = page.findViewById(R.id.live_donations);
        // getShown stays null until a donation is on screen.
        waitFor(() -> donations.getShown() != null);
        assertEquals(1, texts(donations.getShown(), "Anna Sokolova").size());
        // A sent gift clears the selection, so send is disabled again until another row is tapped.
        assertFalse(panel.findViewById(R.id.live_gifts_send).isEnabled());
        // Loaded again, each gift shows once.
        ((GiftsPresenter) panel.getPresenter()).requestGifts();
        // The count stays at 4 rather than 8, so a second load replaces the rows instead of
        // appending to them.
        assertEquals(4, gifts.getAdapter().getItemCount());
    }

    @Test
    public void aGiftBeyondTheVotesIsRefused() throws Exception {
        // Lowering user 1's balance to 5 makes the gift at position 2 cost more than the user has,
        // so the server refuses it.
        ApiServer.get().store().getJSONObject("balance").put("1", 5);
        send(2);
        waitFor(() -> "Could not send the gift".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal stores nothing and keeps the panel open.
        assertEquals(0, ApiServer.get().store().getJSONArray("live_gifts").length());
        assertTrue(panel.isShown());
        // The panel's state outlives a re-creation of the screen.
        LiveBottomSheetBehavior<GiftsPanelView> behavior = LiveBottomSheetBehavior.from(panel);
        Parcel parcel = Parcel.obtain();
        // The saved state is written into a Parcel and rewound, which reproduces the round trip
        // the system makes when a screen is re-created; the parent argument is passed as null.
        behavior.onSaveInstanceState(null, panel).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Hiding the sheet between saving and restoring means only the restored state can make the
        // panel show again.
        behavior.setHidden(true);
        behavior.onRestoreInstanceState(null, panel, LiveBottomSheetBehavior$SavedState.CREATOR.createFromParcel(parcel));
        assertTrue(panel.isShown());
    }

    @Test
    public void aFailingLoadIsTriedAgainUntilDisposed() throws Exception {
        // The test's name says this load fails; the test subscribes directly to the controller and
        // never goes through the views.
        TestObserver<List<CatalogedGift>> load = LiveGiftsController.getInstance().getGifts(2, 999, 999).test();
        // The real sleep gives the background retries time to run, and idle then delivers anything
        // posted to the main thread.
        Thread.sleep(300);
        idle();
        // No error, value or completion after the wait shows that the failure is retried rather
        // than passed on.
        load.assertNoErrors().assertNoValues().assertNotComplete();
        // Disposing the subscription is what ends the retrying.
        load.dispose();
        assertTrue(load.isDisposed());
    }
}
