/*
 * Receives the heart bitmaps FlyPresenter renders and reaches the presenter's private state
 * through its static accessors.
 */
package com.dalsaza.lite.live.views.g;

import android.graphics.Bitmap;

import com.dalsaza.lite.utils.L;

import io.reactivex.observers.DisposableObserver;

/**
 * Pushes each bitmap to the presenter's view and removes itself from the presenter's observer list
 * on completion or error.
 */
class BitmapObserver extends DisposableObserver<Bitmap> {
    final FlyPresenter presenter;

    BitmapObserver(FlyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // Removal on completion or error keeps the presenter's list to loads still running, so
        // release disposes only those.
        FlyPresenter.getObservers(this.presenter).remove(this);
    }

    public void pushBitmap(Bitmap b) {
        // The view can be null here; bitmaps arriving then are dropped.
        if (FlyPresenter.getView(this.presenter) != null) {
            FlyPresenter.getView(this.presenter).showBitmap(b);
        }
    }

    @Override
    public void onError(Throwable e) {
        L.d(e);
        FlyPresenter.getObservers(this.presenter).remove(this);
    }

    @Override
    public void onNext(Bitmap bitmap) {
        pushBitmap(bitmap);
    }
}
