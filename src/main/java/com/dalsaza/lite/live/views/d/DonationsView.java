/*
 * Stacks donation cards in a frame, keeping at most the card being replaced and the new one; the
 * presenter decides when a card shows and getShown returns the newest.
 */
package com.dalsaza.lite.live.views.d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalsaza.lite.live.views.d.a.DonationDisplay;

/** Where the donation cards of a live video show, one at a time, the one before leaving. */
public class DonationsView extends FrameLayout implements DonationContract.DonationView {
    private DonationContract.DonationPresenterContract presenter;

    public DonationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DonationContract.DonationPresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(DonationContract.DonationPresenterContract presenter) {
        this.presenter = presenter;
    }

    /** Only the card that slides out before the new one stays beside it. */
    @Override
    public void showDisplay(DonationDisplay display) {
        // Removing from the front keeps the newest old card: with children A and B, A goes and C
        // is added after B. A display already shown alone is removed first, since adding a view
        // that already has this parent throws.
        while (getChildCount() > 1 || getChildCount() == 1 && getChildAt(0) == display) {
            removeViewAt(0);
        }
        addView(display);
    }

    /** The card on top. */
    public DonationDisplay getShown() {
        // The last child is the newest, since showDisplay always adds at the end; null while no
        // card has shown.
        return getChildCount() > 0 ? (DonationDisplay) getChildAt(getChildCount() - 1) : null;
    }
}
