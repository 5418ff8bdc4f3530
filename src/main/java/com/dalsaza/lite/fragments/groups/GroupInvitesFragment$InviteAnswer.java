/*
 * Turns an accept or decline tap on an invitation card into a JoinType. It passes that type, with
 * the card's position, to GroupInvitesFragment.answerInvitation. The position is captured at the
 * tap, so the fragment knows which card to remove once the answer succeeds.
 */
package com.dalsaza.lite.fragments.groups;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.dalsaza.lite.api.models.GroupInvitation;
import com.dalsaza.lite.data.Groups.JoinType;
import com.dalsaza.lite.functions.VoidF2Int;

/**
 * Handles accept or decline taps on a group invitation at the given list position.
 */
class GroupInvitesFragment$InviteAnswer implements VoidF2Int<GroupInvitation, Boolean> {
    final GroupInvitesFragment owner;

    GroupInvitesFragment$InviteAnswer(GroupInvitesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void invoke(final GroupInvitation invite, Boolean accept, final int position) {
        // For type 1 groups, accepting opens a three-item chooser, while declining answers
        // immediately.
        if(invite.group.type == 1) {
            if(accept) {
                final Builder builder = new Builder(this.owner.getActivity());
                // The three labels come from resource ids and are listed in the same order as the
                // indexes checked in the click handler.
                String acceptString = this.owner.getString(2131821610);
                String isMemberString = this.owner.getString(2131821613);
                String declineString = this.owner.getString(2131821609);

                OnClickListener onClickListener = new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index maps in array order: 0 is ACCEPT, 1 is UNSURE, any
                        // other index is DECLINE. Reordering the items at 376 changes the answer
                        // sent.
                        JoinType joinType = which == 0 ? JoinType.ACCEPT : which == 1 ? JoinType.UNSURE : JoinType.DECLINE;
                        // UNSURE reaches answerInvitation as a join request with its unsure flag
                        // set.
                        owner.answerInvitation(invite, joinType, position);
                    }
                };
                // Nothing is sent until an item is tapped; closing the dialog some other way
                // leaves the invitation unanswered.
                builder.setItems(new CharSequence[]{acceptString, isMemberString, declineString}, onClickListener).show();
                return;
            }
            // Declining a type 1 invitation needs no choice, so it is answered at once.
            this.owner.answerInvitation(invite, JoinType.DECLINE, position);
            return;
        }

        // For other group types the Boolean maps directly to a join type. A null accept would
        // throw on unboxing.
        JoinType joinType = accept ? JoinType.ACCEPT : JoinType.DECLINE;
        this.owner.answerInvitation(invite, joinType, position);
    }
}
