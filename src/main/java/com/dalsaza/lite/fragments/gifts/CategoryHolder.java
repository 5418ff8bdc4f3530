/*
 * Shows one gift category's title as a header row in GiftsCatalogFragment, and a tap on its action
 * view hands the bound category back to the fragment.
 */
package com.dalsaza.lite.fragments.gifts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.api.models.GiftCategory;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

class CategoryHolder extends RecyclerHolder<GiftCategory> implements View.OnClickListener {
    private final TextView title;
    private final TextView actionButton;
    final GiftsCatalogFragment owner;

    public CategoryHolder(GiftsCatalogFragment fragment, ViewGroup parent) {
        super(2131493242, parent);

        this.owner = fragment;

        this.title = (TextView) findView(com.app.resources.R.id.title);
        this.actionButton = (TextView) findView(com.vk.im.ui.R.id.action);

        // The listener is set on the action view only, not on itemView, so taps elsewhere on the
        // header do nothing.
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onBind(GiftCategory category) {
        title.setText(category.title);
    }

    @Override
    public void onClick(View v) {
        owner.onCategoryClick(getItem());
    }
}
