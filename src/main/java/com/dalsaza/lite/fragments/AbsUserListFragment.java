/*
 * A base fragment whose single adapter builds UserHolder rows with a click that opens the profile
 * and, when enabled, an unban action; subclasses override unbanUser, which does nothing here.
 */
package com.dalsaza.lite.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.ui.holder.UserHolder;
import com.vk.profile.ui.BaseProfileFragment;

import me.grishka.appkit.fragments.BaseRecyclerFragment;
import me.grishka.appkit.views.UsableRecyclerView;

/** A paged list of users: a tap opens the user's profile; with {@link #setUnbanButtons(boolean)} each row can also unban its user. */
public abstract class AbsUserListFragment extends BaseRecyclerFragment<UserProfile> {
    private final UserAdapter adapter = new UserAdapter();
    private boolean unbanButtons;

    public AbsUserListFragment() {
        super(50);
    }

    /** Whether the rows show an unban button, which calls {@link #unbanUser}. */
    public void setUnbanButtons(boolean unbanButtons) {
        // The value is read in onCreateViewHolder, so only holders created after this call see it;
        // set it before the list first shows rows.
        this.unbanButtons = unbanButtons;
    }

    /** The unban button of the user's row was tapped. */
    public void unbanUser(UserProfile profile) {
    }

    @Override
    protected RecyclerView.Adapter aC() {
        // The same adapter instance is returned on every call.
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    private class UserAdapter extends UsableRecyclerView.a<UserHolder> {
        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The profile opens for the tapped user's uid in the fragment's current activity.
            UserHolder holder = UserHolder.create(parent).setClickListener(profile -> new BaseProfileFragment.Builder(profile.uid).open(getActivity()));
            // The method reference binds the button to this fragment's unbanUser, so a subclass
            // override receives the row's user.
            return unbanButtons ? holder.setActionListener(AbsUserListFragment.this::unbanUser) : holder;
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {
            holder.bind(aL.get(position));
        }

        @Override
        public int getItemCount() {
            return aL.size();
        }

        @Override
        public int getImageCount(int position) {
            // Each row asks for one image, the user's photo URL below.
            return 1;
        }

        @Override
        public String getImageUrl(int position, int image) {
            return aL.get(position).photo;
        }
    }
}
