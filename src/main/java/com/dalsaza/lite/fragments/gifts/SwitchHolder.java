/*
 * Connects a Switch row to GiftSendFragment by writing its inverted checked state into the
 * fragment's switchOff flag on every toggle; binding changes nothing, so the switch keeps whatever
 * state it already shows.
 */
package com.dalsaza.lite.fragments.gifts;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

final class SwitchHolder extends RecyclerHolder<Void> implements CompoundButton.OnCheckedChangeListener {
    final GiftSendFragment owner;

    public SwitchHolder(GiftSendFragment fragment, ViewGroup parent) {
        super(2131493236, parent);
        
        owner = fragment;

        ((Switch) itemView).setOnCheckedChangeListener(this);
    }

    @Override
    public void onBind(Void data) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.switchOff = !isChecked;
    }
}
