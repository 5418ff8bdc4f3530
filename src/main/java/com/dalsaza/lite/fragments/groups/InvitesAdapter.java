/*
 * Grid adapter for GroupInvitesFragment. It creates GroupInvitationHolder cells wired to the
 * fragment's click and action listeners and reports each invitation's group photo as its single
 * image.
 */
package com.dalsaza.lite.fragments.groups;

import android.view.ViewGroup;

import com.dalsaza.lite.fragments.base.GridFragment;
import com.dalsaza.lite.ui.holder.GroupInvitationHolder;

class InvitesAdapter extends GridFragment.GridAdapter {
    final GroupInvitesFragment owner;

    InvitesAdapter(GroupInvitesFragment fragment) {
        // Inner-class super call that binds the GridAdapter to this fragment instance.
        fragment.super();

        this.owner = fragment;
    }

    public GroupInvitationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupInvitationHolder(parent).setListeners(GroupInvitesFragment.getInvitationClickListener(this.owner), GroupInvitesFragment.getInvitationActionListener(this.owner));
    }

    public String getImageUrl(int section, int position) {
        return GroupInvitesFragment.getInvitations(this.owner).get(section).group.photo;
    }

    public int getImageCount(int section) {
        return 1;
    }
}
