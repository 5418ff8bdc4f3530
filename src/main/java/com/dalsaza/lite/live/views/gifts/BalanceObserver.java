/*
 * Puts each balance value on the gifts view; errors are only logged, leaving the shown balance as
 * it was.
 */
package com.dalsaza.lite.live.views.gifts;

import com.dalsaza.lite.utils.L;

import io.reactivex.observers.DisposableObserver;

/** The current user's votes, shown on the panel. */
class BalanceObserver extends DisposableObserver<Integer> {
    final GiftsPresenter presenter;

    BalanceObserver(GiftsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Integer balance) {
        // presenter.view is read without a check, so it must be set.
        presenter.view.setBalance(balance);
    }

    @Override
    public void onError(Throwable e) {
        L.d(e);
    }

    @Override
    public void onComplete() {
    }
}
