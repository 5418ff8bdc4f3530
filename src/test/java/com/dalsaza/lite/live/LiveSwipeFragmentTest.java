package com.dalsaza.lite.live;

import static com.dalsaza.lite.live.LiveTests.*;
import static org.junit.Assert.*;

import android.view.View;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.live.views.live.LiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(1, texts(first, "Boris Orlov").size());
        assertEquals(1, texts(first, "Morning run").size());
        waitFor(() -> first.getPresenter().getVideoState().isPlaying());
        assertFalse(first.getPresenter().getVideoState().isMuted());
        // The heartbeat made user 1 a spectator: two watch now.
        waitFor(() -> texts(first, "2").size() == 1);
        assertEquals("[3,1]", ids(0, "watching"));
        // The next page is ready, silent and still.
        LiveView second = page(activity, 1);
        assertTrue(second.getPresenter().getVideoState().isMuted());
        assertFalse(second.getPresenter().getVideoState().isPlaying());
    }

    @Test
    public void aSwipePlaysTheNextLiveAndStopsTheOthers() throws Exception {
        LiveView first = page(activity, 0);
        pager(activity).setCurrentItem(1);
        LiveView second = page(activity, 1);
        waitFor(() -> second.getPresenter().getVideoState().isPlaying());
        assertTrue(second.getPresenter().isCurrent());
        assertFalse(second.getPresenter().getVideoState().isMuted());
        assertEquals(1, texts(second, "Cooking Club").size());
        assertFalse(first.getPresenter().isCurrent());
        assertFalse(first.getPresenter().getVideoState().isPlaying());
        waitFor(() -> ids(1, "watching").equals("[2,1]"));
    }

    @Test
    public void aLiveOffAirShowsItsEndScreen() throws Exception {
        pager(activity).setCurrentItem(1);
        pager(activity).setCurrentItem(2);
        LiveView ended = page(activity, 2);
        waitFor(() -> ended.findViewById(R.id.live_end_holder).getVisibility() == View.VISIBLE);
        assertTrue(ended.getPresenter().isEnded());
        assertFalse(ended.getPresenter().getVideoState().isPlaying());
        // Off air, the heartbeat counts nobody.
        assertEquals("[]", ids(2, "watching"));
    }
}
