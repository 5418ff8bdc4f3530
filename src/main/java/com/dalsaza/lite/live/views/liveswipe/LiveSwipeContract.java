/*
 * Contract for the swipeable live screen: its presenter hears page selection and lifecycle steps
 * and hands out shared lifecycle and close handlers, while its view supplies the window.
 */
package com.dalsaza.lite.live.views.liveswipe;

import android.view.Window;

import com.vk.core.widget.LifecycleHandler;
import com.dalsaza.lite.live.LiveCloseProvider;
import com.dalsaza.lite.live.base.BasePresenter;

public interface LiveSwipeContract {
    public interface LiveSwipePresenter extends BasePresenter{
        void onPageSelected(int position);

        void stop();

        void resume();

        void release();

        LifecycleHandler getLifecycleHandler();

        void attach();

        LiveCloseProvider getCloseProvider();
    }

    public interface LiveSwipeView {
        Window getWindow();
    }
}
