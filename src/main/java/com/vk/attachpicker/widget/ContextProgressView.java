/*
 * An indeterminate progress bar, set up from XML attributes, spinning without a known amount of
 * progress.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while the gallery loads.
 */
public class ContextProgressView extends ProgressBar {

    public ContextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

}
