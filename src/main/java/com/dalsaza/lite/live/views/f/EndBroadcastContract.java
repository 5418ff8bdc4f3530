/*
 * Declares what a broadcast end screen presenter handles: dismissing, finishing, delete and open
 * clicks, the keep-to-story toggle, and a stat provider.
 */
package com.dalsaza.lite.live.views.f;

import com.dalsaza.lite.live.StatProvider;
import com.dalsaza.lite.live.base.BasePresenter;

public interface EndBroadcastContract {

    interface EndBroadcastPresenterContract extends BasePresenter {

        void dismiss();

        void finish(boolean isModal);

        void onDeleteClicked();

        void onKeepToStoryChanged(boolean keep);

        void onOpenClicked();

        void setStatProvider(StatProvider statProvider);

    }

}
