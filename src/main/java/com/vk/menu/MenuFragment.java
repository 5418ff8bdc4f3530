/*
 * Builds the side menu and reacts to its rows. Creating the view also asks the server for the
 * signed-in user; a successful reply hands their uid, name and photo to the account manager and
 * fills in the profile row. A tapped row's id goes to onItemClick, which makes the matching screen
 * the new root of the hosting MainActivity's navigation. The videos row is the exception: it opens
 * through its own navigator.
 */
package com.vk.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.users.UsersGet;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.fragments.groups.GroupsBuilder;
import com.dalsaza.lite.fragments.messages.DialogsFragment;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.fragments.m.VideosNavigator;
import com.dalsaza.lite.fragments.SettingsAccountFragment$Builder;
import com.dalsaza.lite.live.views.broadcast.BroadcastFragment;
import com.dalsaza.lite.live.views.liveswipe.LiveSwipeFragment;
import com.dalsaza.lite.ui.widget.MenuListView;
import com.vk.core.fragments.FragmentEntry;
import com.vk.core.fragments.FragmentImpl;
import com.vk.documents.DocumentsFragment;
import com.vk.fave.FaveFragment;
import com.vk.music.fragment.MusicPlaylistsFragment;
import com.vk.newsfeed.NewsfeedSectionFragment;
import com.vk.profile.ui.BaseProfileFragment;

/** The side menu of the main screen: the profile row, then a row for each top-level screen. */
public class MenuFragment extends FragmentImpl {
    /** The rows under the profile row, in order: {title string, row id}. */
    public static final int[][] ROWS = {
            {R.string.menu_news, R.id.menu_news},
            {R.string.menu_messages, R.id.menu_messages},
            {R.string.documents, R.id.menu_documents},
            {R.string.menu_groups, R.id.menu_groups},
            {R.string.menu_videos, R.id.menu_videos},
            {R.string.settings_account, R.id.menu_settings_account},
            {R.string.menu_fave, R.id.menu_fave},
            {R.string.menu_music, R.id.menu_music},
            {R.string.menu_lives, R.id.menu_lives},
            {R.string.menu_broadcast, R.id.menu_broadcast},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built before the request and returned at once, so the menu shows while the
        // profile row waits for the reply.
        MenuListView view = new MenuListView(inflater.getContext(), this);
        // The server tells who is signed in: the profile row shows them and the app keeps their uid.
        new UsersGet(0, "photo_100,photo_200,status").setCallback(new SimpleCallback<UserProfile>(this) {
            @Override
            public void onSuccess(UserProfile me) {
                // The profile and videos cases below read the uid back through
                // VKAccountManager.getCurrent(), so they depend on the account manager holding it.
                VKAccountManager.setCurrentUid(me.uid);
                VKAccountManager.setCurrentUser(me.fullName, me.photo);
                // Runs only on a successful reply, so after a failure the stored user and the
                // profile row keep whatever they held before.
                view.setProfile(me.fullName, me.status, me.photo);
            }
        }).exec();
        return view;
    }

    /** A row was tapped: opens the screen of that row; the profile row opens the signed-in user's profile. */
    public static void onItemClick(MenuFragment menu, int id) {
        // Each case casts the host activity to MainActivity, so the menu must be attached to a
        // MainActivity, and a detached fragment's null activity would throw. Every screen is shown
        // as the new root with the same false flag. An id with no case does nothing.
        switch (id) {
            case R.id.menu_news:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new FragmentEntry(NewsfeedSectionFragment.class), false);
                break;
            case R.id.menu_messages:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new FragmentEntry(DialogsFragment.class), false);
                break;
            case R.id.menu_documents:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new FragmentEntry(DocumentsFragment.class), false);
                break;
            case R.id.menu_profile:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new BaseProfileFragment.Builder(VKAccountManager.getCurrent().getUid()).entry(), false);
                break;
            case R.id.menu_groups:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new GroupsBuilder().entry(), false);
                break;
            case R.id.menu_videos:
                // Videos open through VideosNavigator with the current uid, instead of replacing
                // the root through MainActivity's navigation.
                new VideosNavigator().setUid(VKAccountManager.getCurrent().getUid()).open(menu.getActivity());
                break;
            case R.id.menu_lives:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new LiveSwipeFragment.Builder().entry(), false);
                break;
            case R.id.menu_broadcast:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new BroadcastFragment.Builder().entry(), false);
                break;
            case R.id.menu_settings_account:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new SettingsAccountFragment$Builder().entry(), false);
                break;
            case R.id.menu_fave:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new FragmentEntry(FaveFragment.class), false);
                break;
            case R.id.menu_music:
                ((MainActivity) menu.getActivity()).getNavigation().showRoot(new FragmentEntry(MusicPlaylistsFragment.class), false);
                break;
        }
    }

    public static void onItemLongClick(MenuFragment menu, int id) {
    }
}
