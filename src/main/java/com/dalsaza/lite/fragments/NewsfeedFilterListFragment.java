/*
 * Lists the hidden users from NewsfeedGetBanned in a RecyclerView, with the fragment itself as the
 * callback for that request. profiles is the single list the adapter reads, so every change to it
 * is followed by a matching notify call. A row's button sends NewsfeedDeleteBan, and UnbanCallback
 * calls removeProfile once it succeeds.
 */
package com.dalsaza.lite.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.newsfeed.NewsfeedDeleteBan;
import com.dalsaza.lite.api.newsfeed.NewsfeedGetBanned;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiUtils;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

import java.util.ArrayList;

/** The users whose posts are hidden from the news feed; each row's button shows them in the feed again. */
public class NewsfeedFilterListFragment extends FragmentImpl implements ApiCallback<ArrayList<UserProfile>> {
    private final ArrayList<UserProfile> profiles = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    class ProfileHolder extends RecyclerHolder<UserProfile> {
        ProfileHolder(ViewGroup parent) {
            super(R.layout.newsfeed_filter_row, parent);
            // getItem is read at click time, so a recycled holder acts on the profile it was bound
            // to last.
            findView(R.id.newsfeed_filter_show).setOnClickListener(v -> showInFeed(getItem()));
        }

        @Override
        protected void onBind(UserProfile profile) {
            ((TextView) findView(R.id.newsfeed_filter_name)).setText(profile.fullName);
        }
    }

    class Adapter extends RecyclerView.Adapter<ProfileHolder> {
        @Override
        public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProfileHolder(parent);
        }

        @Override
        public void onBindViewHolder(ProfileHolder holder, int position) {
            holder.bind(profiles.get(position));
        }

        @Override
        public int getItemCount() {
            return profiles.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        // The list is requested again each time the view is created, and onSuccess then replaces
        // it completely.
        new NewsfeedGetBanned().setCallback(this).exec();
        return list;
    }

    @Override
    public void onSuccess(ArrayList<UserProfile> result) {
        profiles.clear();
        profiles.addAll(result);
        // The whole list may have changed, so every row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(VKApiExecutionException ex) {
        // Skipped when the answer arrives after the fragment has left its activity.
        if (getActivity() != null)
            ApiUtils.showError(getActivity(), ex);
    }

    private void showInFeed(UserProfile profile) {
        new NewsfeedDeleteBan(profile.uid).setCallback(new NewsfeedFilterListFragment$UnbanCallback(this, this, profile)).exec();
    }

    void removeProfile(UserProfile profile) {
        // indexOf matches with UserProfile.equals. If the profile is no longer in the list, for
        // example after a reload, nothing happens.
        int at = profiles.indexOf(profile);
        if (at >= 0) {
            profiles.remove(at);
            // Notifying the same index that was removed keeps the adapter's rows in step with
            // profiles.
            adapter.notifyItemRemoved(at);
        }
    }
}
