/*
 * Wraps the platform AlertDialog.Builder under the app's own name; the nested Builder adds nothing
 * to it.
 */
package com.dalsaza.lite;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialogs. */
public class VKAlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
