/*
 * Runs the masks panel of the broadcast screen inside the full main activity. LiveTests helpers
 * open a screen, wait on conditions and find texts, and the ApiServer store backs the mask
 * catalog. The @Before opens the broadcast screen from its menu entry, opens the masks panel and
 * waits until all four masks are listed, laid out and flagged as having new ones. Tests tap masks
 * by adapter position and read the applied mask straight from the presenter's options, where null
 * means no mask.
 */
package com.vk.cameraui.widgets;

import static com.dalsaza.lite.live.LiveTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.fragments.WebViewFragment;
import com.dalsaza.lite.live.views.broadcast.BroadcastFragment;
import com.dalsaza.lite.live.views.broadcast.BroadcastPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MasksWrapTest {
    private MainActivity activity;
    private BroadcastFragment screen;
    private MasksWrap masks;

    /** The masks of the broadcast screen, opened from the menu. */
    @Before
    public void openTheMasks() throws Exception {
        activity = open("Go live");
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof BroadcastFragment);
        screen = (BroadcastFragment) activity.getNavigation().getCurrentFragment();
        screen.getView().findViewById(R.id.broadcast_masks_button).performClick();
        masks = screen.getView().findViewById(R.id.broadcast_masks);
        // Waiting on both the adapter count and the child count ensures every row is laid out
        // before any test taps.
        waitFor(() -> list().getAdapter().getItemCount() == 4 && list().getChildCount() == 4 && masks.getMasksView().hasNew());
    }

    private RecyclerView list() {
        return masks.getMasksView().getPagindatedView().getRecyclerView();
    }

    private void tap(int position) throws Exception {
        // A view holder exists only for a laid-out row, so the click waits until one is found.
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The mask file the stream is drawn with. */
    private String applied() {
        return ((BroadcastPresenter) screen.getPresenter()).getOptions().mask;
    }

    @Test
    public void aTappedMaskIsDownloadedAndAppliedAndATapAgainTakesItOff() throws Exception {
        tap(0);
        // The mask is applied only after its file has been downloaded, so the test waits for a
        // path and then reads the file's content.
        waitFor(() -> applied() != null);
        assertEquals("mask 1 version 1", new String(Files.readAllBytes(new File(applied()).toPath())));
        assertEquals("by Boris Orlov", ((android.widget.TextView) masks.findViewById(R.id.masks_wrap_author_name)).getText().toString());
        // A second tap on the applied mask takes it off at once.
        tap(0);
        assertNull(applied());
    }

    @Test
    public void aDisabledMaskTellsWhyAndLinksToMore() throws Exception {
        // Mask position 2 is disabled. The tap shows a dialog with its reason and applies nothing,
        // and the positive button opens the web view fragment with the link as its url argument.
        tap(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, texts(dialog.getWindow().getDecorView(), "This mask opens on Friday").size());
        assertNull(applied());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getNavigation().getCurrentFragment() instanceof WebViewFragment);
        assertEquals("https://vk.com/masks", activity.getNavigation().getCurrentFragment().getArguments().getString("url"));
    }

    @Test
    public void aPlaceMaskAsksForTheLocationAndOpensOnlyThere() throws Exception {
        tap(3);
        // Mask position 3 is tied to a place. Without the coarse location permission, the tap only
        // requests it.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(applied());
        // The mask stays chosen: a second tap takes it off, a third one checks the place.
        tap(3);
        assertNull(masks.getSelectedMask());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(55.75);
        far.setLongitude(37.61);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, far);
        // With the permission granted and a last known location away from the mask's place, the
        // tap shows the place dialog instead of applying.
        tap(3);
        assertEquals(1, texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This mask works only at its place").size());
        tap(3);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.931);
        here.setLongitude(30.331);
        // This fix gets a later time than the far one. With it, the next tap downloads and applies
        // the mask's 4_1 file.
        here.setTime(far.getTime() + 1);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(3);
        waitFor(() -> applied() != null);
        assertTrue(applied().endsWith("masks/4_1"));
    }

    @Test
    public void aMaskChosenByIdIsSelectedAndNoLongerNew() throws Exception {
        // the catalog's reloads fail: the list stays, with the error
        ApiServer.get().store().remove("mask_sections");
        // Selecting by id applies the 2_2 file, clears the new mark and records id 2 under key 1
        // of masks_viewed. The failed reload keeps the four listed masks.
        screen.selectMask("2");
        waitFor(() -> applied() != null && !masks.getMasksView().hasNew() && masks.findViewById(R.id.paginated_error).isShown());
        assertEquals(4, list().getAdapter().getItemCount());
        assertTrue(applied().endsWith("masks/2_2"));
        assertEquals("[\"2\"]", ApiServer.get().store().getJSONObject("masks_viewed").getJSONArray("1").toString());
        // clearMasks takes the applied mask off.
        screen.clearMasks();
        assertNull(applied());
    }
}
