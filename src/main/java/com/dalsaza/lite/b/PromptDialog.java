/*
 * Builds and shows a single-line text prompt, and passes the typed text to a listener when the
 * positive button is pressed.
 */
package com.dalsaza.lite.b;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/** A dialog that asks for one line of text. */
public class PromptDialog {
    /** Shows the dialog; OK hands the typed text to the listener. */
    public static AlertDialog show(Context context, int title, PromptDialog$Listener listener) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        // The text handed over is the field's Editable; cancel has no listener and just closes the
        // dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onText(input.getText()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
