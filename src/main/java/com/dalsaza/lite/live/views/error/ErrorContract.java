/*
 * Declares empty presenter and view contracts for an error screen that add nothing to their base
 * interfaces.
 */
package com.dalsaza.lite.live.views.error;

import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.BaseView;

public interface ErrorContract {

    interface ErrorPresenterContract extends BasePresenter {

    }

    interface ErrorViewContract extends BaseView {

    }

}
