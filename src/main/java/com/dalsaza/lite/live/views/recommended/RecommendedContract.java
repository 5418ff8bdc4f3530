package com.dalsaza.lite.live.views.recommended;

import com.dalsaza.lite.api.models.VideoOwner;

import java.util.List;

/**
 * Namespace for the recommended-feed contract types.
 */
public interface RecommendedContract {
    /** Hears of the live videos the screen has loaded. */
    interface Listener {
        void onLivesLoaded(List<VideoOwner> lives);
    }
}
