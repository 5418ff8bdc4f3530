/*
 * Presenter of the end screen's add buttons; each view is registered with addView before bind so
 * the state reaches it.
 */
package com.dalsaza.lite.live.views.e;

/** Drives the add buttons of the end screen. */
public interface AddButtonPresenterContract {
    void addView(AddButtonViewContract view);

    /** Shows the current state on the added views. */
    void bind();

    void add();
}
