/*
 * Declares a menu button view, tied to its presenter contract, that can be told to refresh.
 */
package com.dalsaza.lite.live.views.h;

import com.dalsaza.lite.live.base.BaseView;

public interface MenuButtonContract {

    public interface MenuButtonView extends BaseView<MenuButtonContract$MenuButtonPresenterContract> {

        void refresh();
    }
}
