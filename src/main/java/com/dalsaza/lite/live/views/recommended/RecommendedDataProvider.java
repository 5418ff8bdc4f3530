/*
 * Registers and unregisters listeners that receive loaded live-video owner lists.
 */
package com.dalsaza.lite.live.views.recommended;

public interface RecommendedDataProvider {
    void addListener(RecommendedContract.Listener listener);
    void removeListener(RecommendedContract.Listener listener);
}
