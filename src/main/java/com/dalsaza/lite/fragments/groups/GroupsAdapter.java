/*
 * Adapter for AllGroupsFragment's segmented group list. It builds GroupHolder rows that share one
 * click listener and supplies one photo URL per item for image loading.
 */
package com.dalsaza.lite.fragments.groups;

import android.view.ViewGroup;

import com.dalsaza.lite.api.models.Group;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.dalsaza.lite.ui.holder.GroupHolder;

class GroupsAdapter extends SegmenterFragment.SegmentedAdapter {
    final AllGroupsFragment owner;
    private VoidF1<Group> groupClickListener;

    GroupsAdapter(AllGroupsFragment fragment) {
        // Qualified super call, needed because SegmentedAdapter is an inner class that must be
        // bound to an enclosing fragment instance.
        fragment.super();

        owner = fragment;

        groupClickListener = new VoidF1<Group>() {
            @Override
            public void invoke(Group group) {
                // A click listener set on the fragment takes over; only when none is set does the
                // adapter open the group itself.
                if(AllGroupsFragment.getGroupClickListener(owner) != null) {
                    AllGroupsFragment.getGroupClickListener(owner).invoke(group);
                    return;
                }

                owner.openGroup(group);
            }
        };
    }

    public GroupHolder createHolder(ViewGroup parent) {
        return new GroupHolder(parent).setClickListener(groupClickListener);
    }

    public String getImageUrl(int section, int position) {
        return ((Group) getItem(section)).photo;
    }

    @Override
    public int getImageCount(int section) {
        return 1;
    }
}
