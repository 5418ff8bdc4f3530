package com.dalsaza.lite.ui.util;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;

/** Fades a highlight out: the cross-fade of the view's foreground (the drawable) runs over 500 ms. */
class HighlightHelper$1 implements Runnable {
    private final TransitionDrawable drawable;

    HighlightHelper$1(TransitionDrawable drawable, View view) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.startTransition(500);
    }
}
