/*
 * Inflates group_invitation_holder and wires its accept and decline buttons once, in the
 * constructor; binding only loads the invited group's photo and name. The card tap arrives through
 * onClick and the button taps through the button listeners, and both read the item from the last
 * bind.
 */
package com.dalsaza.lite.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.GroupInvitation;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.functions.VoidF2Int;
import com.vk.imageloader.view.VKImageView;

import me.grishka.appkit.views.UsableRecyclerView;

/** An invitation's card: the community's photo and name, accept and decline; a tap on the card goes to the click listener. */
public class GroupInvitationHolder extends RecyclerHolder<GroupInvitation> implements UsableRecyclerView.Clickable {
    private final VKImageView photo;
    private final TextView name;
    private VoidF1<GroupInvitation> clickListener;
    private VoidF2Int<GroupInvitation, Boolean> actionListener;

    public GroupInvitationHolder(ViewGroup parent) {
        super(R.layout.group_invitation_holder, parent);
        photo = (VKImageView) findView(R.id.group_photo);
        name = (TextView) findView(R.id.group_name);
        // The listeners are read at tap time, so setListeners may come after construction but must
        // come before any tap. The position is the adapter's at that moment, or -1 if the row is
        // being removed.
        findView(R.id.invitation_accept).setOnClickListener(v -> actionListener.invoke(getItem(), true, getAdapterPosition()));
        findView(R.id.invitation_decline).setOnClickListener(v -> actionListener.invoke(getItem(), false, getAdapterPosition()));
    }

    /** The card's click listener, and the listener of accept (true) and decline (false) with the card's position. */
    public GroupInvitationHolder setListeners(VoidF1<GroupInvitation> clickListener, VoidF2Int<GroupInvitation, Boolean> actionListener) {
        this.clickListener = clickListener;
        this.actionListener = actionListener;
        return this;
    }

    @Override
    protected void onBind(GroupInvitation invitation) {
        // Only the invitation's group is shown, so group must be non-null.
        photo.load(invitation.group.photo);
        name.setText(invitation.group.name);
    }

    @Override
    public void onClick() {
        clickListener.invoke(getItem());
    }
}
