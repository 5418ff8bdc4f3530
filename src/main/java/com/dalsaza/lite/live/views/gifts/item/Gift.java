/*
 * A cell view that inflates its own layout, shows a gift's image and plural price, and reports
 * taps to its presenter. setPresenter and bind must both run before the first tap, because the
 * click listener uses both fields. Selection is shown through the selected state and a 1.15 scale.
 */
package com.dalsaza.lite.live.views.gifts.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.live.views.gifts.GiftsContract$GiftsPresenterContract;
import com.vk.imageloader.view.VKImageView;

/** One gift of the gifts panel: its picture and price; a tap chooses it. */
public class Gift extends FrameLayout {
    private final VKImageView image;
    private final TextView price;
    private GiftsContract$GiftsPresenterContract presenter;
    private CatalogedGift gift;

    public Gift(Context context) {
        super(context);
        // attachToRoot true puts the inflated children right under this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.live_gift_item, this, true);
        image = findViewById(R.id.live_gift_image);
        price = findViewById(R.id.live_gift_price);
        setOnClickListener(v -> presenter.selectGift(gift));
    }

    public void setPresenter(GiftsContract$GiftsPresenterContract presenter) {
        this.presenter = presenter;
    }

    /** A gift none are left of can't be chosen. */
    public void bind(CatalogedGift gift, boolean selected) {
        this.gift = gift;
        image.load(gift.gift.getImageUrl(96));
        // The price picks the plural form and fills in the number; a price of 5 takes the form for
        // 5, with 5 as its argument.
        price.setText(getResources().getQuantityString(R.plurals.live_gift_votes, gift.price, gift.price));
        // Example: a limited gift with stocksLeft 0 is disabled even when not flagged disabled,
        // while an unlimited gift depends only on disabled.
        setEnabled(!gift.disabled && (!gift.isLimited() || gift.stocksLeft > 0));
        // Binding never animates, so a reused cell jumps straight to the right scale.
        setGiftSelected(selected, false);
    }

    /** The chosen gift stands out; animated, it grows into place. */
    public void setGiftSelected(boolean selected, boolean animate) {
        setSelected(selected);
        float scale = selected ? 1.15f : 1f;
        if (animate) {
            // Animates from the current scale, so repeated calls settle at 1.15 or 1 instead of
            // stacking.
            animate().scaleX(scale).scaleY(scale).setDuration(150).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }
}
