/*
 * Gives the recommended list its statistics, fills it on bind and opens the chosen live; it also
 * acts as the list's listener.
 */
package com.dalsaza.lite.live.views.e;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.live.views.recommended.RecommendedContract;

/** Presenter side of the live videos recommended at the end of one. */
public interface RecommendedPresenterContract extends RecommendedContract.Listener {
    void setStat(LiveStatNew stat);

    void bind();

    void open(VideoOwner live);
}
