/*
 * One presenter may drive several views. After attachView and attachContext, start pushes the
 * current added state to them, and add sends the request that changes that state.
 */
package com.dalsaza.lite.live.views.addbutton;

import android.content.Context;

/** The button that adds a user to friends or joins a community, on a donation card. */
public interface AddButtonContract {
    interface Presenter {
        void attachView(View view);

        void attachContext(Context context);

        /** Shows the current state on the attached views. */
        void start();

        void add();
    }

    interface View {
        void setPresenter(Presenter presenter);

        /** The card shows a gift rather than a message. */
        void setIsGift(boolean gift);

        void setAdded(boolean added);
    }
}
