/*
 * Runs GiftsPresenter.loadGifts when the delay timer ticks, ignoring the tick value.
 */
package com.dalsaza.lite.live.views.gifts;

import io.reactivex.functions.Consumer;

/** The first load's delay is over: the gifts load. */
class DelayedGiftsLoad implements Consumer<Long> {
    final GiftsPresenter presenter;

    DelayedGiftsLoad(GiftsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Long tick) {
        GiftsPresenter.loadGifts(presenter);
    }
}
