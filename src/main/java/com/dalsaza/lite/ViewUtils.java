package com.dalsaza.lite;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Small helpers for views. */
public class ViewUtils {
    /** Sets the view's visibility when it differs from the one it has; a null view is skipped. */
    public static void b(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
