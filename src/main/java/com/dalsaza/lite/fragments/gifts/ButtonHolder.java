/*
 * Shows the send button of a GiftSendFragment, which owns the button's state; a tap calls back
 * into the fragment's onSendClick.
 */
package com.dalsaza.lite.fragments.gifts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

final class ButtonHolder extends RecyclerHolder<Void> implements View.OnClickListener {
    final GiftSendFragment owner;

    public ButtonHolder(GiftSendFragment fragment, ViewGroup parent) {
        super(2131493235, parent);
        
        this.owner = fragment;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(Void data) {
        // State is read from the fragment on each bind, so rebinding refreshes the button; the
        // root item view must be a TextView.
        itemView.setEnabled(owner.sendEnabled);
        ((TextView) itemView).setText(owner.sendText);
    }

    @Override
    public void onClick(View v) {
        owner.onSendClick();
    }
}
