/*
 * Contract for the spectators presenter, which can pause, answer whether it is live, and take
 * stats, spectator lists and count changes, plus its view typed through BaseView.
 */
package com.dalsaza.lite.live.views.spectators;

import com.dalsaza.lite.api.models.LiveSpectators;
import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.BaseView;
import com.dalsaza.lite.live.base.LiveStatNew;

public interface SpectatorsContract {
    public interface SpectatorsPresenter extends BasePresenter {

        void pause();

        boolean isLive();

        void bindStat(LiveStatNew liveStat);

        void bindSpectators(LiveSpectators spectators);

        void onCountChanged(int count);
    }

    public interface SpectatorsView extends BaseView<SpectatorsPresenter> {
    }
}
