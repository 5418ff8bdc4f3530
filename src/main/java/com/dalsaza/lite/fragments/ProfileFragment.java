/*
 * Loads the profile once in onCreateView and fills the views when UsersGet answers; updateViews
 * shows or hides each action from the signed-in user's relation to this user. The fields uid,
 * profile and view are shared with the click handlers and with the package's helper classes, which
 * reach them through the static addFriend, getUid and getProfile. Every request here replies
 * through a SimpleCallback bound to the fragment.
 */
package com.dalsaza.lite.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.friends.FriendsAdd;
import com.dalsaza.lite.api.friends.FriendsGet;
import com.dalsaza.lite.api.users.UsersGet;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.cache.Cache;
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment;
import com.dalsaza.lite.fragments.groups.GroupsBuilder;
import com.dalsaza.lite.fragments.k.FollowersListFragment;
import com.dalsaza.lite.fragments.m.VideosNavigator;
import com.vk.imageloader.view.VKImageView;
import com.vk.navigation.Navigator;
import com.vk.profile.ui.BaseProfileFragment;

import java.util.List;

/**
 * A user's profile (argument "uid", 0 for the signed-in user): photo, name, status and where they
 * stand with the signed-in user, with the actions that change it: add to friends, the place among
 * friends, and on one's own profile, editing it; and the ways to their followers, groups, videos
 * and, on another's profile, a gift for them.
 */
public class ProfileFragment extends BaseProfileFragment {
    /**
     * Indexed by profile.friendStatus: 0 not a friend, 1 request sent, 2 request received, 3
     * friend; a value outside 0 to 3 would index past the array.
     */
    private static final int[] FRIEND_STATUS = {R.string.profile_not_friend, R.string.profile_request_sent, R.string.profile_request_received, R.string.profile_friend};

    /**
     * Starts as the "uid" argument and is replaced by the uid the server returns, so later
     * requests and navigation use that id.
     */
    private int uid;
    /**
     * Null until UsersGet succeeds; updateViews does nothing before then.
     */
    private UserProfile profile;
    /**
     * Kept so the asynchronous load can fill the views after onCreateView has returned.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uid = getArguments().getInt("uid");
        view = inflater.inflate(R.layout.profile_fragment, container, false);
        // Every action is wired whatever the relation; updateViews decides which of them are
        // visible.
        view.findViewById(R.id.profile_add_friend).setOnClickListener(v -> showAddFriendDialog());
        view.findViewById(R.id.profile_position).setOnClickListener(v -> showPositionDialog());
        view.findViewById(R.id.profile_edit).setOnClickListener(v -> new Navigator(ProfileEditFragment.class).open(getActivity()));
        // userArgs and uid are read when the button is tapped, so these actions use the uid as
        // replaced by the load.
        view.findViewById(R.id.profile_followers).setOnClickListener(v -> new Navigator(FollowersListFragment.class, userArgs()).open(getActivity()));
        view.findViewById(R.id.profile_groups).setOnClickListener(v -> new GroupsBuilder().withUid(uid).open(getActivity()));
        view.findViewById(R.id.profile_videos).setOnClickListener(v -> new VideosNavigator().setUid(uid).open(getActivity()));
        view.findViewById(R.id.profile_gift).setOnClickListener(v -> new Navigator(GiftsCatalogFragment.class, userArgs()).open(getActivity()));
        // friend_status and blacklisted_by_me feed the status line and the visibility of the
        // actions.
        new UsersGet(uid, "photo_100,photo_200,status,sex,friend_status,blacklisted_by_me").setCallback(new SimpleCallback<UserProfile>(this) {
            @Override
            public void onSuccess(UserProfile result) {
                profile = result;
                // Must come before updateViews, which compares uid with the signed-in user.
                uid = result.uid;
                updateViews();
            }
        }).exec();
        return view;
    }

    void updateViews() {
        // Guards against a reply that arrives before the view exists and against a call before any
        // reply.
        if (view == null || profile == null) {
            return;
        }
        boolean own = VKAccountManager.isCurrentUser(uid);
        ((VKImageView) view.findViewById(R.id.profile_photo)).load(profile.photo);
        ((TextView) view.findViewById(R.id.profile_name)).setText(profile.fullName);
        ((TextView) view.findViewById(R.id.profile_status)).setText(profile.status);
        TextView friendStatus = view.findViewById(R.id.profile_friend_status);
        // Being blacklisted takes the place of the friend status.
        friendStatus.setText(profile.blacklisted ? R.string.profile_blacklisted : FRIEND_STATUS[profile.friendStatus]);
        friendStatus.setVisibility(own ? View.GONE : View.VISIBLE);
        // Adding applies to status 0, which starts a new request, and to status 2, which answers
        // theirs; with 1 the request is already out, and with 3 they are friends.
        boolean canAdd = !own && (profile.friendStatus == 0 || profile.friendStatus == 2);
        view.findViewById(R.id.profile_add_friend).setVisibility(canAdd ? View.VISIBLE : View.GONE);
        // A place among friends exists only for a friend, status 3.
        view.findViewById(R.id.profile_position).setVisibility(profile.friendStatus == 3 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.profile_edit).setVisibility(own ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.profile_gift).setVisibility(own ? View.GONE : View.VISIBLE);
    }

    /**
     * A fresh Bundle each time, carrying the current uid for the opened screen.
     */
    private Bundle userArgs() {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        return args;
    }

    /** Asks for a message to go with the friend request; it may go without one. */
    private void showAddFriendDialog() {
        // Inflated without a parent, as the dialog's content.
        View form = LayoutInflater.from(getActivity()).inflate(R.layout.profile_add_friend, null);
        // The positive button sends with the form's message, the neutral one without; cancel only
        // closes.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.profile_add_friend)
                .setView(form)
                .setPositiveButton(R.string.profile_send, new ProfileFragment$AddWithMessageClick(this, form))
                .setNeutralButton(R.string.profile_send_without_message, new ProfileFragment$AddFriendClick(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Lists the signed-in user's friends in their order; the chosen place is where this friend moves. */
    private void showPositionDialog() {
        new FriendsGet().setCallback(new SimpleCallback<List<UserProfile>>(this) {
            @Override
            public void onSuccess(List<UserProfile> friends) {
                // The fetched list also refreshes the cache.
                Cache.updateUsers(friends, true);
                // names is filled by each friend's position, so the positions must run from 0 to
                // size−1 without gaps; a gap stays null, and a larger position goes past the
                // array.
                String[] names = new String[friends.size()];
                // Stays −1, with no choice checked, when this user isn't among the friends.
                int checked = -1;
                for (UserProfile friend : friends) {
                    names[friend.position] = friend.fullName;
                    if (friend.uid == uid) {
                        // Also stores the place in profile, so ProfileFragment$ReorderClick starts
                        // from it; for example, a friend at position 2 shows the third row
                        // checked.
                        checked = profile.position = friend.position;
                    }
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.profile_position)
                        .setSingleChoiceItems(names, checked, new ProfileFragment$ReorderClick(ProfileFragment.this, profile))
                        .show();
            }
        }).exec();
    }

    /** Sends the friend request, with the message if there is one. */
    static void addFriend(ProfileFragment fragment, String text) {
        // The reply goes to ProfileFragment$AddFriendCallback along with the same text.
        new FriendsAdd(fragment.uid, text).setCallback(new ProfileFragment$AddFriendCallback(fragment, text)).exec();
    }

    /**
     * Lets the package's helper classes read uid.
     */
    static int getUid(ProfileFragment fragment) {
        return fragment.uid;
    }

    static UserProfile getProfile(ProfileFragment fragment) {
        return fragment.profile;
    }
}
