/*
 * A Spinner that adds no behaviour of its own: each constructor passes its arguments to the
 * matching Spinner constructor, so inflation from XML (context plus attributes) and code that
 * picks dialog or dropdown mode both work as they do for Spinner.
 */
package com.vk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** The spinner of a toolbar that switches between sections of a screen. */
public class NavigationSpinner extends Spinner {
    public NavigationSpinner(Context context) {
        super(context);
    }

    /** @param mode {@link #MODE_DIALOG} or {@link #MODE_DROPDOWN} */
    public NavigationSpinner(Context context, int mode) {
        super(context, mode);
    }

    public NavigationSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @param mode {@link #MODE_DIALOG} or {@link #MODE_DROPDOWN} */
    public NavigationSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }
}
