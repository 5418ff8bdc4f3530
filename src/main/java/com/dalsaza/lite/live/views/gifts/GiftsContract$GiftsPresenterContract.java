/*
 * Lets the gifts panel read and toggle the chosen gift, send it, and cancel a send in progress.
 */
package com.dalsaza.lite.live.views.gifts;

import com.dalsaza.lite.api.models.CatalogedGift;

/** Presenter side of the gifts panel: one gift chosen at a time, then sent. */
public interface GiftsContract$GiftsPresenterContract {
    CatalogedGift getSelectedGift();

    /** Chooses the gift, or clears the choice when it is the chosen one. */
    void selectGift(CatalogedGift gift);

    void sendGift();

    void cancelSend();
}
