package com.dalsaza.lite;

import android.view.View;

/** Small helpers for views. */
public class ViewUtils {
    /** Sets the view's visibility when it differs from the one it has; a null view is skipped. */
    public static void b(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
