/*
 * Starts the drawable's transition and clears the view's tag under the given key once the
 * highlight has been shown.
 */
package com.dalsaza.lite.ui.util;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;

/**
 * Runs when the highlight has been shown long enough: fades it out and forgets itself.
 */
class HighlightHelper$FadeOut implements Runnable {
    final TransitionDrawable drawable;
    final View view;

    HighlightHelper$FadeOut(TransitionDrawable drawable, View view) {
        this.drawable = drawable;
        this.view = view;
    }

    public void run() {
        // TransitionDrawable.startTransition runs from the first layer to the second over 500
        // milliseconds.
        drawable.startTransition(500);
        view.setTag(2131364511, null);
    }
}
