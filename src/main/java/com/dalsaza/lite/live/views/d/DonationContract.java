/*
 * Pairs the donation banner view, which is handed DonationDisplay banners to show, with the
 * presenter those banners call back into when tapped.
 */
package com.dalsaza.lite.live.views.d;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.BaseView;
import com.dalsaza.lite.live.views.d.a.DonationDisplay;

public interface DonationContract {
 interface DonationView extends BaseView<DonationContract.DonationPresenterContract> {

  void showDisplay(DonationDisplay donationDisplay);
 }

 interface DonationPresenterContract extends BasePresenter {
  /** Opens the gifts panel of the video over the other panels. */
  void subscribeEvents();

  void addTextMessage(String text, UserProfile user);

  /**
   * Hides the banner on screen and brings up the next queued one.
   */
  void dismissCurrent();
 }
}
