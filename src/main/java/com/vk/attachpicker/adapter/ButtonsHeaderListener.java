/*
 * Receives taps on the two buttons of ButtonsHeaderFactory's row.
 */
package com.vk.attachpicker.adapter;

public interface ButtonsHeaderListener {

    /** "Files": pick a photo or video from another app. */
    void onFirstButtonClick();

    /** "Video": record one. */
    void onSecondButtonClick();

}
