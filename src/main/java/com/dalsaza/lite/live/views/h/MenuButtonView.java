/*
 * A TextView that acts as the follow button: a tap calls the presenter's follow, and refresh asks
 * the presenter for the label and for whether to show the button at all. setPresenter must run
 * before the first tap or refresh.
 */
package com.dalsaza.lite.live.views.h;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalsaza.lite.R;

/** "Follow" (a user) or "Join" (a community) over the live video, while that is still possible. */
public class MenuButtonView extends TextView implements MenuButtonContract.MenuButtonView {
    private MenuButtonContract$MenuButtonPresenterContract presenter;

    public MenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> presenter.follow());
    }

    @Override
    public MenuButtonContract$MenuButtonPresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(MenuButtonContract$MenuButtonPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refresh() {
        setText(presenter.isGroup() ? R.string.live_join : R.string.live_follow);
        // GONE rather than INVISIBLE, so the button gives up its space once following is no longer
        // possible.
        setVisibility(presenter.canFollow() ? VISIBLE : GONE);
    }
}
