/*
 * Renders the heart drawable into a bitmap on a computation thread and hands it to a
 * BitmapObserver on the main thread, which shows it on the view. The presenter keeps every running
 * observer so release can dispose them; observers drop themselves from the list when done.
 */
package com.dalsaza.lite.live.views.g;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dalsaza.lite.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Sends pictures flying over the live video: a heart for a like. */
public class FlyPresenter {
    private final FlyContract.FlyView view;
    private final List<BitmapObserver> observers = new ArrayList<>();

    public FlyPresenter(FlyContract.FlyView view) {
        this.view = view;
    }

    /**
     * Static accessors let BitmapObserver reach the list and the view.
     */
    static List<BitmapObserver> getObservers(FlyPresenter presenter) {
        return presenter.observers;
    }

    static FlyContract.FlyView getView(FlyPresenter presenter) {
        return presenter.view;
    }

    /** Draws the heart off the main thread, then lets it fly. */
    public void flyHeart(android.content.Context context) {
        // Fetched on the calling thread; only the drawing runs off it.
        Drawable heart = ContextCompat.getDrawable(context, R.drawable.live_heart);
        observers.add(Observable.fromCallable(() -> {
            // Sized to the drawable's intrinsic size; a drawable without one reports -1,
            // createBitmap throws, and the error ends in BitmapObserver.onError.
            Bitmap bitmap = Bitmap.createBitmap(heart.getIntrinsicWidth(), heart.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            heart.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            heart.draw(new Canvas(bitmap));
            return bitmap;
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BitmapObserver(this)));
    }

    public void release() {
        // Disposed observers get no more bitmaps and never reach onComplete, so the list is
        // emptied here.
        for (BitmapObserver observer : new ArrayList<>(observers)) {
            observer.dispose();
        }
        observers.clear();
    }
}
