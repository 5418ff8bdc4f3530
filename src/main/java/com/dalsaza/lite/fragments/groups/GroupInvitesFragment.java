/*
 * Lists the signed-in user's community invitations. They are loaded page by page with
 * GroupsGetInvites and drawn by InvitesAdapter, which gets its listeners and data through the
 * static accessors. Tapping a card opens the community. The card's buttons go through InviteAnswer
 * to answerInvitation, which sends a leave or join request and removes the card only after the
 * server succeeds.
 */
package com.dalsaza.lite.fragments.groups;

import android.support.v7.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.api.groups.GroupsGetInvites;
import com.dalsaza.lite.api.groups.GroupsJoin;
import com.dalsaza.lite.api.groups.GroupsLeave;
import com.dalsaza.lite.api.models.GroupInvitation;
import com.dalsaza.lite.data.Groups.JoinType;
import com.dalsaza.lite.fragments.base.GridFragment;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.functions.VoidF2Int;
import com.vk.api.base.ApiRequest;
import com.vk.profile.ui.BaseProfileFragment;

import java.util.ArrayList;

/** The signed-in user's invitations to communities: a card opens the community, its buttons answer. */
public class GroupInvitesFragment extends GridFragment<GroupInvitation> {
    /**
     * Example: an invitation to community 7 opens profile -7.
     */
    private final VoidF1<GroupInvitation> invitationClickListener = invite -> new BaseProfileFragment.Builder(-invite.group.id).open(getActivity());
    private final VoidF2Int<GroupInvitation, Boolean> invitationActionListener = new GroupInvitesFragment$InviteAnswer(this);
    private InvitesAdapter adapter;

    public GroupInvitesFragment() {
        super(50);
        j(R.string.invitations_empty);
    }

    static VoidF1<GroupInvitation> getInvitationClickListener(GroupInvitesFragment fragment) {
        return fragment.invitationClickListener;
    }

    static VoidF2Int<GroupInvitation, Boolean> getInvitationActionListener(GroupInvitesFragment fragment) {
        return fragment.invitationActionListener;
    }

    static ArrayList<GroupInvitation> getInvitations(GroupInvitesFragment fragment) {
        return fragment.aL;
    }

    /** Sends the answer (join, maybe or decline); once the server has it, the invitation's card goes. */
    public void answerInvitation(GroupInvitation invite, JoinType joinType, final int position) {
        // DECLINE becomes a leave request. ACCEPT and UNSURE both become a join, and the boolean,
        // true only for UNSURE, tells them apart.
        ApiRequest<Object> request = joinType == JoinType.DECLINE ? new GroupsLeave(invite.group.id) : new GroupsJoin(invite.group.id, joinType == JoinType.UNSURE);
        request.setCallback(new ResultlessCallback(this) {
            @Override
            public void onSuccess() {
                // Removes by the position captured at tap time. notifyItemRemoved uses the same
                // index, so the adapter's positions stay in step with aL.
                aL.remove(position);
                aC().notifyItemRemoved(position);
                aA();
            }
        }).wrapProgress(getActivity()).exec();
    }

    @Override
    protected RecyclerView.Adapter aC() {
        // The adapter is created on first use, so every call returns the same instance; onSuccess
        // above relies on this to notify the adapter on screen.
        if (adapter == null) {
            adapter = new InvitesAdapter(this);
        }
        return adapter;
    }

    @Override
    protected void loadPage(int offset, int count) {
        // offset and count come from the base class's paging; each page goes through the plain
        // list callback.
        ba = new GroupsGetInvites(offset, count).setCallback(new SimpleListCallback<GroupInvitation>(this)).exec();
    }
}
