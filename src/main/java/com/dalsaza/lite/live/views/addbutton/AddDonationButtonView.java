/*
 * A text button that passes clicks to its presenter and shows whatever added state the presenter
 * pushes.
 */
package com.dalsaza.lite.live.views.addbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalsaza.lite.R;

/** The add button of a donation card: "+" until the sender is added, then a check mark. */
public class AddDonationButtonView extends TextView implements AddButtonContract.View {
    private AddButtonContract.Presenter presenter;

    public AddDonationButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The presenter is read at click time, so setPresenter must run before the first click.
        setOnClickListener(v -> presenter.add());
    }

    @Override
    public void setPresenter(AddButtonContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** On a gift card the button stands on the gift's colour. */
    @Override
    public void setIsGift(boolean gift) {
        setBackgroundResource(gift ? R.drawable.live_add_gift_background : R.drawable.live_add_background);
    }

    @Override
    public void setAdded(boolean added) {
        setText(added ? R.string.live_added : R.string.live_add);
        // Once added, the button is disabled, so no further clicks reach add.
        setEnabled(!added);
    }
}
