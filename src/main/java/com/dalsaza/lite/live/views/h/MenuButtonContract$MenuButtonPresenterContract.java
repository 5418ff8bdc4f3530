/*
 * The calls the follow button's view makes on its presenter: which label to show, whether to show
 * the button, and what a tap does.
 */
package com.dalsaza.lite.live.views.h;

/** Presenter side of the live video's follow button. */
public interface MenuButtonContract$MenuButtonPresenterContract {
    /** The owner can still be followed (a user) or joined (a community). */
    boolean canFollow();

    boolean isGroup();

    void follow();
}
