/*
 * A data-less event; create() returns a new instance on each call.
 */
package com.vk.dto.live;

/** Close the keyboard of the live screen. */
public class HideKeyboardEvent {
    public static HideKeyboardEvent create() {
        return new HideKeyboardEvent();
    }
}
