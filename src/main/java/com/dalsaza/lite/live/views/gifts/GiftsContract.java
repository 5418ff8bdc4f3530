/*
 * Declares the gift panel view the presenter drives: its adapter, progress, balance, hidden and
 * button states, reset, load notice and visible item range.
 */
package com.dalsaza.lite.live.views.gifts;

import com.dalsaza.lite.live.base.BaseView;

public interface GiftsContract {

    public interface GiftsView extends BaseView<GiftsContract$GiftsPresenterContract> {
        void setAdapter(GiftsRecyclerAdapter adapter);

        void setButtonSelectedState(boolean selected);

        void setProgress(boolean enabled);

        void setBalance(int balance);

        void setHidden(boolean hidden);

        void reset();

        void onGiftsLoaded();

        int[] getVisibleRange();
    }
}
