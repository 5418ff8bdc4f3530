/*
 * Tests the profile screens and what they change on the API server. Before each test the
 * click-throttle time in ViewExt is pushed far back, the signed-in user gets a status, the main
 * activity starts, and its menu header is clicked to open the own profile. Helpers click after
 * advancing the clock by one second, wait for a screen of a given type with a view, open another
 * user's profile, and wait for a new alert dialog. Tests cover profile buttons, friend status
 * flows, moving a friend, editing country, relation and partner, and two friend pickers reached
 * through navigators.
 */
package com.dalsaza.lite.fragments;

import static com.dalsaza.lite.fragments.groups.GroupsFragmentTest.waitFor;
import static com.vk.newsfeed.NewsfeedTest.store;
import static com.vk.newsfeed.NewsfeedTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.cache.Cache;
import com.dalsaza.lite.fragments.friends.FriendsFragment;
import com.dalsaza.lite.fragments.k.AddNewUserToChatFragment;
import com.dalsaza.lite.fragments.k.AddNewUserToChatNavigator;
import com.dalsaza.lite.fragments.k.SendRequestToGameFragment;
import com.dalsaza.lite.fragments.k.SendRequestToGameNavigator;
import com.vk.core.fragments.FragmentImpl;
import com.vk.extensions.ViewExt;
import com.vk.profile.ui.BaseProfileFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Robolectric's clock starts anew for each test, the app's last click time does not.
        java.lang.reflect.Field lastClick = ViewExt.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // Half of Long.MIN_VALUE is still far in the past but, unlike MIN_VALUE itself, does not
        // overflow if a current time has it subtracted.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        // The status is set in the store before the activity starts, so the first load already
        // carries it.
        store().getJSONObject("user_info").getJSONObject("1").put("status", "Out for a walk");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Anna Sokolova".equals(text(activity.getWindow().getDecorView(), R.id.menu_name)));
        // The click goes to the parent of the name view, the row that holds the listener.
        click((View) activity.findViewById(R.id.menu_name).getParent());
        View own = screen(ProfileFragment.class).getView();
        waitFor(() -> "Anna Sokolova".equals(text(own, R.id.profile_name)));
    }

    private static void click(View view) {
        // Advancing one second before each click keeps clicks apart for the throttle. assertTrue
        // fails if performClick found no listener.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends FragmentImpl> T screen(Class<T> type) throws InterruptedException {
        // Waits for a view as well as the type, since a fragment that has just become current may
        // not have created its view yet.
        waitFor(() -> type.isInstance(activity.getNavigation().getCurrentFragment()) && activity.getNavigation().getCurrentFragment().getView() != null);
        return (T) activity.getNavigation().getCurrentFragment();
    }

    private View openProfile(int uid, String name) throws InterruptedException {
        new BaseProfileFragment.Builder(uid).open(activity);
        View profile = screen(ProfileFragment.class).getView();
        // Waiting for the given name ensures the profile's data has loaded, not just its layout.
        waitFor(() -> name.equals(text(profile, R.id.profile_name)));
        return profile;
    }

    private static AlertDialog newDialog(Dialog previous) throws InterruptedException {
        // Compares identity with the dialog seen before the action, so an older dialog is not
        // mistaken for the new one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Sends the add-friend dialog with the message, or without one for null. */
    private static AlertDialog addFriend(View profile, String message) throws InterruptedException {
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(profile.findViewById(R.id.profile_add_friend));
        AlertDialog dialog = newDialog(before);
        if (message != null) {
            ((TextView) dialog.findViewById(R.id.add_friend_message)).setText(message);
        }
        // With a message the positive button sends it; without one, the neutral button sends the
        // request bare.
        click(dialog.getButton(message != null ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL));
        return dialog;
    }

    private static ListView list(FriendsFragment picker, int count) throws InterruptedException {
        ListView list = (ListView) picker.getView();
        // Waits until the adapter holds the expected count, which means the list is loaded and
        // filtered.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a shown child, so rows that are
        // not on screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void profileLeadsToFollowersGroupsVideosAndAGift() throws Exception {
        // The gift button is hidden on one's own profile but is used below on another user's
        // profile.
        assertEquals(View.GONE, screen(ProfileFragment.class).getView().findViewById(R.id.profile_gift).getVisibility());
        Class<?>[] screens = {com.dalsaza.lite.fragments.k.FollowersListFragment.class, com.dalsaza.lite.fragments.groups.GroupsFragment.class,
                com.dalsaza.lite.fragments.m.VideosFragment.class, com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment.class};
        int[] buttons = {R.id.profile_followers, R.id.profile_groups, R.id.profile_videos, R.id.profile_gift};
        // Each round opens user 2's profile again because the previous button navigated away. Each
        // target screen must receive uid 2 in its arguments.
        for (int i = 0; i < buttons.length; i++) {
            click(openProfile(2, "Boris Orlov").findViewById(buttons[i]));
            FragmentImpl opened = screen((Class<? extends FragmentImpl>) screens[i]);
            assertEquals(2, opened.getArguments().getInt("uid"));
        }
    }

    @Test
    public void menuRowShowsMeAndOpensMyProfile() throws Exception {
        assertEquals("Out for a walk", text(activity.getWindow().getDecorView(), R.id.status));
        // Clicking the menu header has closed the drawer and shows the own profile: status set in
        // start, edit visible, add-friend hidden.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        View profile = activity.getNavigation().getCurrentFragment().getView();
        assertEquals("Out for a walk", text(profile, R.id.profile_status));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_edit).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_add_friend).getVisibility());
    }

    @Test
    public void acceptRequestWithoutMessage() throws Exception {
        // A pending request from user 5 to user 1. Accepting it without a message appends 5 to the
        // friends list and deletes the request.
        store().getJSONArray("friend_requests").put(new JSONObject().put("from", 5).put("to", 1).put("text", "Hello"));
        View profile = openProfile(5, "Dina Volkova");
        assertEquals("Wants to be your friend", text(profile, R.id.profile_friend_status));
        addFriend(profile, null);
        waitFor(() -> "In your friends".equals(text(profile, R.id.profile_friend_status)));
        assertEquals("[2,3,4,5]", store().getJSONObject("friends").getJSONArray("1").toString());
        assertEquals(0, store().getJSONArray("friend_requests").length());
    }

    @Test
    public void blacklistedUserIsUnblockedThenAdded() throws Exception {
        store().getJSONObject("banned").getJSONArray("1").put(5);
        View profile = openProfile(5, "Dina Volkova");
        assertEquals("In your blacklist", text(profile, R.id.profile_friend_status));
        // For a blacklisted user, sending opens a second dialog asking to unblock. Passing the
        // add-friend dialog makes newDialog wait for that second one.
        AlertDialog unblock = newDialog(addFriend(profile, "Hi"));
        click(unblock.getButton(DialogInterface.BUTTON_POSITIVE));
        // A progress dialog shows while unblocking and sending run. Afterwards it closes, the ban
        // list is empty, and the request is stored with the message "Hi".
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        waitFor(() -> "Friend request sent".equals(text(profile, R.id.profile_friend_status)));
        assertEquals(View.GONE, profile.findViewById(R.id.profile_add_friend).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, store().getJSONObject("banned").getJSONArray("1").length());
        assertEquals("[{\"from\":1,\"to\":5,\"text\":\"Hi\"}]", store().getJSONArray("friend_requests").toString());
    }

    @Test
    public void refusedRequestShowsTheServersError() throws Exception {
        // Here it is user 5 who has user 1 on their list. The server's error text becomes a toast,
        // and the friend status stays unchanged.
        store().getJSONObject("banned").put("5", new org.json.JSONArray().put(1));
        View profile = openProfile(5, "Dina Volkova");
        addFriend(profile, null);
        waitFor(() -> "Cannot add this user to friends as they have put you on their blacklist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not in your friends", text(profile, R.id.profile_friend_status));
    }

    @Test
    public void friendMovesToTheChosenPlace() throws Exception {
        View profile = openProfile(4, "Gleb Morozov");
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(profile.findViewById(R.id.profile_position));
        AlertDialog places = newDialog(before);
        // Friend 4 is checked at position 2. Choosing position 0 moves them to the front, so the
        // store becomes [4,2,3] and the cached users start with 4.
        assertEquals(2, places.getListView().getCheckedItemPosition());
        shadowOf(places).clickOnItem(0);
        // isEmpty is checked first so that get(0) is not called on an empty cache.
        waitFor(() -> !Cache.getUsers().isEmpty() && Cache.getUsers().get(0).uid == 4);
        assertEquals("[4,2,3]", store().getJSONObject("friends").getJSONArray("1").toString());
    }

    private ProfileEditFragment openEdit() throws Exception {
        View profile = activity.getNavigation().getCurrentFragment().getView();
        click(profile.findViewById(R.id.profile_edit));
        ProfileEditFragment edit = screen(ProfileEditFragment.class);
        // The edit screen counts as ready once the country spinner has 5 entries and the gender
        // reads back as 1.
        waitFor(() -> ((Spinner) edit.getView().findViewById(R.id.profile_edit_country)).getCount() == 5 && ProfileEditFragment.getGender(edit) == 1);
        return edit;
    }

    @Test
    public void countriesAndRelation() throws Exception {
        ProfileEditFragment edit = openEdit();
        Spinner countries = edit.getView().findViewById(R.id.profile_edit_country);
        SpinnerAdapter adapter = countries.getAdapter();
        TextView russia = (TextView) adapter.getDropDownView(0, null, countries);
        assertEquals("Russia", russia.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, russia.getTypeface());
        // A reused row loses the bold of its last country.
        assertEquals(Typeface.DEFAULT, ((TextView) adapter.getDropDownView(3, russia, countries)).getTypeface());

        Spinner relation = ProfileEditFragment.getRelationSpinner(edit);
        View partner = edit.getView().findViewById(R.id.profile_edit_partner);
        assertEquals(View.GONE, partner.getVisibility());
        // Relation index 4 shows the partner field and 6 hides it. Spinner selection callbacks are
        // posted, so the looper is idled before each check.
        relation.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, partner.getVisibility());
        relation.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, partner.getVisibility());
    }

    @Test
    public void partnerIsPickedAmongFriendsAndSaved() throws Exception {
        ProfileEditFragment edit = openEdit();
        ProfileEditFragment.getRelationSpinner(edit).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        click(edit.getView().findViewById(R.id.profile_edit_partner));
        FriendsFragment picker = screen(FriendsFragment.class);
        // Married: friends of the other gender only.
        ListView list = list(picker, 2);
        assertEquals("Gleb Morozov", row(list, 1));
        // Position 1 picks the second row, and the picker returns to the very same edit fragment
        // instance.
        list.performItemClick(null, 1, 1);

        assertSame(edit, screen(ProfileEditFragment.class));
        assertEquals("Gleb Morozov", text(edit.getView(), R.id.profile_edit_partner));
        // Saving writes relation 4, partner 4, sex 1 and country 1 to the store, then returns to
        // the profile.
        click(edit.getView().findViewById(R.id.profile_edit_save));
        screen(ProfileFragment.class);
        JSONObject info = store().getJSONObject("user_info").getJSONObject("1");
        assertEquals(4, info.getInt("relation"));
        assertEquals(4, info.getInt("relation_partner"));
        assertEquals(1, info.getInt("sex"));
        assertEquals(1, info.getInt("country"));
    }

    @Test
    public void navigatorsOpenThePickers() throws Exception {
        new AddNewUserToChatNavigator(new int[] {2}).open(activity);
        AddNewUserToChatFragment chat = screen(AddNewUserToChatFragment.class);
        // Those already in the conversation are not offered, and no one is marked online.
        ListView list = list(chat, 2);
        assertEquals("Vera Lebedeva", row(list, 0));
        // Choosing the first offered friend adds them to the conversation, whose member list
        // becomes [1,2,3].
        list.performItemClick(null, 0, 0);
        waitFor(() -> !(activity.getNavigation().getCurrentFragment() instanceof AddNewUserToChatFragment));
        assertEquals("[1,2,3]", store().getJSONArray("chats").getJSONObject(0).getJSONArray("users").toString());

        // The game request picker for app 7 lists three friends, with online marks this time.
        // Choosing the first sends an app request to user 2.
        new SendRequestToGameNavigator(7).open(activity);
        list = list(screen(SendRequestToGameFragment.class), 3);
        assertEquals("Vera Lebedeva · online", row(list, 1));
        list.performItemClick(null, 0, 0);
        waitFor(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject request = store().getJSONArray("app_requests").getJSONObject(0);
        assertEquals(7, request.getInt("app_id"));
        assertEquals(2, request.getInt("to"));
    }
}
