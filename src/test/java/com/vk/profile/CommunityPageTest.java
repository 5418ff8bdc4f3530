/*
 * Drives the community page end to end under Robolectric against the ApiServer fixture store. Each
 * test navigates to a community, finds rows by their visible text and acts on them, then checks
 * the started intent, the clipboard, the permission request or the fragment now on top of
 * navigation. openCooking performs the tap path from the groups list into one community, and row
 * turns a matched text view into the list item that takes the clicks. The tall portrait qualifier
 * lets more RecyclerView rows be laid out, so that find can reach them.
 */
package com.vk.profile;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.find;
import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.fragments.k.GroupMembersListFragment;
import com.vk.core.fragments.FragmentImpl;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.profile.ui.community.CommunityFragment;
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp-port")
public class CommunityPageTest {
    /**
     * JUnit makes a new instance for every test method, so each test starts on a freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Read again inside every waitFor condition, because navigation swaps the current fragment
     * after the tap has returned.
     */
    private FragmentImpl current() {
        return activity.getNavigation().getCurrentFragment();
    }

    /**
     * The click goes to the title's parent, not to the text view. The final wait asks for the
     * members row, so the page's data is loaded and not only its fragment created.
     */
    private View openCooking() throws Exception {
        find(activity.getWindow().getDecorView(), "Groups").performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Cooking Club") != null);
        ((View) find(activity.getWindow().getDecorView(), "Cooking Club").getParent()).performClick();
        waitFor(() -> current() instanceof CommunityFragment && find(current().getView(), "Members 5") != null);
        return current().getView();
    }

    /**
     * Climbs until the direct child of a RecyclerView, the view a ViewHolder owns. Text that is
     * not found gives a NullPointerException here, and a view with no RecyclerView above it ends
     * in a cast failure.
     */
    private static View row(View page, String text) {
        View view = find(page, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void groupRowOpensThePageWhoseRowsAct() throws Exception {
        View page = openCooking();
        assertEquals(View.VISIBLE, page.findViewById(R.id.community_cover).getVisibility());
        row(page, "Order a cake").performClick();
        // getNextStartedActivity takes intents off a queue, so each assertion reads the intent
        // from the click just before it.
        assertEquals("https://vk.com/app7_-1", shadowOf(activity).getNextStartedActivity().getDataString());
        row(page, "Recipes").performClick();
        assertEquals("https://example.org/recipes", shadowOf(activity).getNextStartedActivity().getDataString());
        // Rebinding this row's holder with an empty ContactAndLinksItem must clear the avatar, not
        // leave the image from the earlier bind.
        View recipes = row(page, "Recipes");
        ((com.dalsaza.lite.ui.holder.RecyclerHolder) ((RecyclerView) recipes.getParent()).getChildViewHolder(recipes)).bind(new com.vk.profile.adapter.items.details.ContactAndLinksItem());
        assertNull(((ImageView) recipes.findViewById(R.id.avatar)).getDrawable());

        // The long press opens a list dialog; entry 1 is Copy, and choosing it puts the contact's
        // phone number on the clipboard.
        row(page, "Boris Orlov").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Copy", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+7 900 000-00-02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(page, "Members 5").performClick();
        waitFor(() -> current() instanceof GroupMembersListFragment);
        // The members row opens the member list for this community, passed as gid 1.
        assertEquals(1, current().getArguments().getInt("gid"));
    }

    @Test
    public void addressCardAsksForLocationThenOpensTheNearestAddress() throws Exception {
        View card = row(openCooking(), "Lenina 1, Moscow");
        // Before a location is known, the card shows the first address, a count of 3 and a visible
        // shade.
        assertEquals("3", ((TextView) card.findViewById(R.id.count_view)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.shade).getVisibility());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.761);
        here.setLongitude(37.601);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The permission is not granted yet, so the tap asks for it instead of acting.
        card.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // The result is delivered by hand; new int[1] holds 0, which is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        // Once granted, the addresses fragment opens and the card switches to the address nearest
        // the fake fix, hiding the shade.
        waitFor(() -> current() instanceof CommunityAddressesFragment && "Tverskaya 7, Moscow".equals(((TextView) card.findViewById(R.id.address_view)).getText().toString()));
        assertEquals(View.GONE, card.findViewById(R.id.shade).getVisibility());

        activity.getNavigation().goBack();
        // With permission already held, the tap opens the map view on the nearest address, id 2.
        card.performClick();
        waitFor(() -> current() instanceof CommunityAddressesFragment);
        assertTrue(current().getArguments().getBoolean("show_on_map"));
        assertEquals(2, current().getArguments().getInt("address_id"));
    }

    @Test
    public void invitedByOffersTheInvitersPageOrTheirCommunity() throws Exception {
        // Adds user 2 to the admins of the group at index 3 before community -2 is opened.
        ApiServer.get().store().getJSONArray("groups").getJSONObject(3).getJSONArray("admins").put(2);
        new BaseProfileFragment.Builder(-2).open(activity);
        waitFor(() -> current() instanceof CommunityFragment && find(current().getView(), "Invited by Boris Orlov") != null);
        row(current().getView(), "Invited by Boris Orlov").performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener directly with the popup's second item, which leads to the inviter's
        // community (uid -4).
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        waitFor(() -> current() instanceof CommunityFragment && current().getArguments().getInt("uid") == -4);
    }
}
