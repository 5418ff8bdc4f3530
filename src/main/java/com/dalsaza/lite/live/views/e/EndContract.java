/*
 * Declares what an end screen view must offer its presenter: two add-button views, a recommended
 * view, and a method that draws the owner summary.
 */
package com.dalsaza.lite.live.views.e;

import com.dalsaza.lite.live.base.BaseView;
import com.dalsaza.lite.live.views.e.AddButtonViewContract;
import com.dalsaza.lite.live.views.e.RecommendedViewContract;

public interface EndContract {

    interface EndContractView extends BaseView<EndPresenterContract> {

        AddButtonViewContract getAddButton();

        AddButtonViewContract getImgAddButton();

        RecommendedViewContract getRecommendedView();

        void showSummary(String name, boolean isVerified, boolean isBell, String photoUrl, String summary);
    }
}
