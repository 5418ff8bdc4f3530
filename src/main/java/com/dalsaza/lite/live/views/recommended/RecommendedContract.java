package com.dalsaza.lite.live.views.recommended;

/**
 * Namespace for the recommended-feed contract types.
 */
public interface RecommendedContract {
}
