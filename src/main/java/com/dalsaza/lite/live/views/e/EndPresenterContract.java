/*
 * Lists what the end view forwards: closing, opening the owner's profile, sharing and more lives,
 * plus setters for the close provider, statistics and recommendations, then bind.
 */
package com.dalsaza.lite.live.views.e;

import com.dalsaza.lite.live.LiveCloseProvider;
import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.live.views.recommended.RecommendedDataProvider;

/** Presenter side of the screen after a live video ends. */
public interface EndPresenterContract extends BasePresenter {
    void closeLive();

    void setCloseProvider(LiveCloseProvider closeProvider);

    void setStat(LiveStatNew stat);

    void setRecommendedDataProvider(RecommendedDataProvider provider);

    void bind();

    void openProfile();

    void share();

    void openLiveCarousel();
}
