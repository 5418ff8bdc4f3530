package com.vk.attachpicker.widget;

import android.content.Context;
import android.widget.Spinner;

/**
 * The album picker in the gallery's header: a drop-down spinner.
 */
public class CustomSpinner extends Spinner {

    /**
     * MODE_DROPDOWN makes the choices open as a list under the spinner, not as a dialog.
     */
    public CustomSpinner(Context context) {
        super(context, MODE_DROPDOWN);
    }

}
