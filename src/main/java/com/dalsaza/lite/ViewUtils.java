/*
 * Holds null-tolerant view setters and a main-thread runner; setText sets visibility by whether
 * the text is empty.
 */
package com.dalsaza.lite;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** Small helpers for views. */
public class ViewUtils {
    /** Sets the view's visibility when it differs from the one it has; a null view is skipped. */
    public static void setVisibility(View view, int visibility) {
        // Comparing first skips setting a visibility the view already has.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the text, or hides the view when there is none; a null view is skipped. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            // Text is set even when it is empty, so an emptied view also drops its old text before
            // it hides.
            view.setText(text);
            setVisibility(view, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The toolbar must not be null here, unlike the views the other helpers take.
     */
    public static void setNavigationIcon(Toolbar toolbar, int resId) {
        toolbar.setNavigationIcon(resId);
    }
    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this returns; on any other thread it runs later,
        // after this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
