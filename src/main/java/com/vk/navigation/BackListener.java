/*
 * A contract for a component that can take over the back press and report whether it consumed it.
 */
package com.vk.navigation;

/** A part of a screen that handles the back button itself; true when it did. */
public interface BackListener {
    boolean onBackPressed();
}
