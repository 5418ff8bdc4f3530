/*
 * MenuButtonPresenter subscribes this to the live event bus; each item redraws that presenter's
 * view through the static getView accessor, so the button's label and visibility follow changes
 * made elsewhere.
 */
package com.dalsaza.lite.live.views.h;

import io.reactivex.observers.DisposableObserver;

/**
 * Refreshes the view on every emitted item, whatever its value; completion and errors do nothing.
 */
class EventsObserver extends DisposableObserver<Object> {
    final MenuButtonPresenter presenter;

    EventsObserver(MenuButtonPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        MenuButtonPresenter.getView(this.presenter).refresh();
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
