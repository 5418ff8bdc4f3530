/*
 * Shows one catalog gift as an image with a caption and passes taps to an optional listener.
 * Callers chain setClickListener and setFixedSize after construction. onBind then sets dimming,
 * caption style and caption text from the gift's disabled, stock and price fields, and loads an
 * image whose size comes from a dimension resource.
 */
package com.dalsaza.lite.fragments.gifts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.ui.Font;
import com.vk.imageloader.view.VKImageView;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

class GiftHolder extends RecyclerHolder<CatalogedGift> implements View.OnClickListener {
    private int photoSize = getResources().getDimensionPixelSize(2131165409);
    private VoidF1<CatalogedGift> clickListener;
    /**
     * Zero until setFixedSize runs; the constructor hands this default to the photo.
     */
    private int fixedSize;

    private final VKImageView photo;
    private final TextView title;

    public GiftHolder(ViewGroup parent) {
        super(2131493241, parent);
        this.photo = (VKImageView) findView(com.app.resources.R.id.photo);
        this.title = (TextView) findView(com.app.resources.R.id.title);

        photo.setOnClickListener(this);
        itemView.setOnClickListener(this);

        photo.setFixedSize(fixedSize);
    }

    public GiftHolder setFixedSize(int fixedSize) {
        // Unchanged sizes skip the photo call, which matters because the row adapter resets the
        // size on every bind.
        if(fixedSize != this.fixedSize) {
            this.fixedSize = fixedSize;
            photo.setFixedSize(this.fixedSize);
        }
        return this;
    }

    public GiftHolder setClickListener(VoidF1<CatalogedGift> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void onBind(CatalogedGift item) {
        // a limited gift with stock left shows the remaining count, highlighted
        boolean stars = item.isLimited() && !item.disabled && item.stocksLeft != null && item.stocksLeft > 0;

        photo.setAlpha(item.disabled ? 0.5f : 1f);
        title.setTypeface(stars ? Font.getBold() : null);
        title.setTextColor(stars ? 0xFF5181B8 : 0xFF909499);
        // A disabled gift shows the unavailable text. Otherwise a limited gift with 3 left picks
        // the first plural resource, with 3 as both count and argument, and any other gift uses
        // the second with its price.
        title.setText(item.disabled ? getString(com.vk.im.ui.R.string.unavailable)
                : getQuantityString(stars ? 2131689518 : 2131689485,
                        stars ? item.stocksLeft : item.price,
                        stars ? item.stocksLeft : item.price));
        photo.load(item.gift.getImageUrl(photoSize));
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null) clickListener.invoke(getItem());
    }
}
