/*
 * Shows a plain list built in code: a UsableRecyclerView whose inline adapter covers the "users"
 * argument, with one FriendHolder per user. Holders implement UsableRecyclerView.Clickable,
 * through which the list delivers taps; a tap reads the bound user and opens their profile.
 */
package com.dalsaza.lite.fragments.k;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.core.fragments.FragmentImpl;
import com.vk.profile.ui.BaseProfileFragment;

import java.util.ArrayList;

import me.grishka.appkit.views.UsableRecyclerView;

/** Friends to play a game with, as the "users" argument lists them; a tap opens the friend's profile. */
public class GamesFriendFragment extends FragmentImpl {
    /**
     * The row view is the TextView itself, so onBind casts itemView and shows only the full name.
     */
    static class FriendHolder extends RecyclerHolder<UserProfile> implements UsableRecyclerView.Clickable {
        FriendHolder(ViewGroup parent) {
            super(textRow(parent), parent);
        }

        @Override
        protected void onBind(UserProfile user) {
            ((TextView) itemView).setText(user.fullName);
        }

        @Override
        public void onClick() {
            // getItem returns the user bound last, so a recycled holder opens the current row's
            // user.
            new BaseProfileFragment.Builder(getItem().uid).open(itemView.getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once when the view is created; the adapter keeps this list, so the arguments must
        // hold "users".
        ArrayList<UserProfile> users = getArguments().getParcelableArrayList("users");
        UsableRecyclerView list = new UsableRecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RecyclerView.Adapter<FriendHolder>() {
            @Override
            public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FriendHolder(parent);
            }

            @Override
            public void onBindViewHolder(FriendHolder holder, int position) {
                holder.bind(users.get(position));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
        return list;
    }
}
