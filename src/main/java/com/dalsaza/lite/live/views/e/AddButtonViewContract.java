/*
 * Lets the presenter register itself, show or hide the button, and mark it added.
 */
package com.dalsaza.lite.live.views.e;

/** An add button of the end screen. */
public interface AddButtonViewContract {
    void setPresenter(AddButtonPresenterContract presenter);

    void setVisible(boolean visible);

    void setAdded(boolean added);
}
