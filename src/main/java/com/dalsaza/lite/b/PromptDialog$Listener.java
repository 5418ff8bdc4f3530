/*
 * A callback with a single method, called once when OK is pressed.
 */
package com.dalsaza.lite.b;

/** Hears of the text typed in a {@link PromptDialog}. */
public interface PromptDialog$Listener {
    void onText(CharSequence text);
}
