/*
 * Shows an add button whose text and enabled state follow the presenter's added flag; a click goes
 * to the presenter's add.
 */
package com.dalsaza.lite.live.views.e;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalsaza.lite.R;

/** An add button of the end screen; the one tagged "compact" sits on the photo as "+". */
public class EndAddButton extends TextView implements AddButtonViewContract {
    private AddButtonPresenterContract presenter;

    public EndAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click before setPresenter finds no presenter.
        setOnClickListener(v -> presenter.add());
    }

    @Override
    public void setPresenter(AddButtonPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setAdded(boolean added) {
        // Example: tagged compact and added gives live_added; untagged and not added gives
        // live_end_add. Once added the button is disabled, so add cannot run twice from it.
        boolean compact = "compact".equals(getTag());
        setText(added ? compact ? R.string.live_added : R.string.live_end_added : compact ? R.string.live_add : R.string.live_end_add);
        setEnabled(!added);
    }
}
