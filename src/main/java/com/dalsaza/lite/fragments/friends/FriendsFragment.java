/*
 * onCreateView builds the list and its adapter, shows the cached users at once and then asks the
 * server. Each result passes through show, which clears the rows and keeps those that isShown
 * accepts. A tap goes to onFriendClick; isShown and onFriendClick are protected so subclasses can
 * change the filter and the tap.
 */
package com.dalsaza.lite.fragments.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.friends.FriendsGet;
import com.dalsaza.lite.cache.Cache;
import com.vk.core.fragments.FragmentImpl;
import com.vk.profile.ui.BaseProfileFragment;

import java.util.List;

/**
 * The signed-in user's friends, the cached list first, then the server's. Arguments: "select" (a
 * tap returns the friend as the result, "user"; else it opens their profile), "no_online" (no
 * online marks), "relation" with "my_gender" and "show_same_gender" (partners: friends of the
 * same gender are left out unless the relation allows them).
 */
public class FriendsFragment extends FragmentImpl {
    private ArrayAdapter<UserProfile> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once here and captured by the row renderer.
        boolean noOnline = getArguments().getBoolean("no_online");
        adapter = new ArrayAdapter<UserProfile>(inflater.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                UserProfile friend = getItem(position);
                // With online set and marks on, a row reads the name, then " · ", then the online
                // string.
                row.setText(friend.online != 0 && !noOnline ? friend.fullName + " · " + getString(R.string.friends_online) : friend.fullName);
                return row;
            }
        };
        ListView list = new ListView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(adapter);
        // The item comes from the adapter, so positions refer to the filtered rows.
        list.setOnItemClickListener((parent, row, position, id) -> onFriendClick(adapter.getItem(position)));
        show(Cache.getUsers());
        new FriendsGet().setCallback(new SimpleCallback<List<UserProfile>>(this) {
            @Override
            public void onSuccess(List<UserProfile> friends) {
                Cache.updateUsers(friends, true);
                show(friends);
            }
        }).exec();
        return list;
    }

    private void show(List<UserProfile> friends) {
        // Cleared first, so the server's list replaces the cached one instead of adding to it.
        adapter.clear();
        for (UserProfile friend : friends) {
            if (isShown(friend)) {
                adapter.add(friend);
            }
        }
    }

    protected boolean isShown(UserProfile friend) {
        Bundle args = getArguments();
        // Without "relation" everyone is kept. With it and "show_same_gender" unset, a friend
        // whose sex equals "my_gender" is dropped: my_gender 1 drops sex 1 and keeps sex 2, and
        // sex 0 is always kept.
        return !args.getBoolean("relation") || args.getBoolean("show_same_gender") || friend.sex == 0 || friend.sex != args.getInt("my_gender");
    }

    protected void onFriendClick(UserProfile friend) {
        if (getArguments().getBoolean("select")) {
            // Closes with the chosen friend under "user".
            finishWithResult(Activity.RESULT_OK, new Intent().putExtra("user", friend));
        } else {
            new BaseProfileFragment.Builder(friend.uid).open(getActivity());
        }
    }
}
