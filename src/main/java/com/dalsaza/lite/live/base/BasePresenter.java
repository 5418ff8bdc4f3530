/*
 * Lets the live views forward their own lifecycle. Every hook is optional, so an implementer
 * overrides only those it uses.
 */
package com.dalsaza.lite.live.base;

/**
 * A presenter of the live screens: the lifecycle its view passes on. Each hook does nothing
 * unless the presenter needs it.
 */
public interface BasePresenter {
    default void onStart() {
    }

    default void onStop() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    /** The view is leaving: drop what was registered for it. */
    default void onDetach() {
    }
}
