/*
 * Defines the contract between a live-broadcast presenter and its view. The presenter exposes
 * stream controls: start, pause, resume, stop, camera switch, bitrate and resolution, plus live
 * and recording status. The view exposes overlay sub-views, visibility toggles, loading indicators
 * and the end screen for the presenter to drive.
 */
package com.dalsaza.lite.live.views.broadcast;

import android.location.Location;
import android.view.ViewGroup;

import com.dalsaza.lite.live.base.BasePresenter;
import com.dalsaza.lite.live.base.BaseView;
import com.dalsaza.lite.live.views.error.ErrorContract;
import com.dalsaza.lite.live.views.counter.CounterContract;
import com.dalsaza.lite.live.views.chat.ChatContract;
import com.dalsaza.lite.live.views.d.DonationContract;
import com.dalsaza.lite.live.views.f.EndBroadcastViewContract;
import com.dalsaza.lite.live.views.g.FlyContract;
import com.dalsaza.lite.live.views.i.NowContract;
import com.dalsaza.lite.live.views.spectators.SpectatorsContract;
import com.dalsaza.lite.live.views.stat.StatContract;
import com.dalsaza.lite.live.views.write.WriteContract;

/**
 * Nests both roles in one interface so that implementations name them as a matched pair.
 */
public interface BroadcastContract {
   public interface BroadcastPresenter extends BasePresenter {
      boolean isLive();

      boolean isRecording();

      void pauseBroadcast();

      void release();

      void resumeBroadcast();

      void setBitrate(int bitrate);

      void setResolution(int width, int height);

      void startBroadcast();

      /**
       * Unlike startBroadcast, this variant passes a title, an int mode, a Location and a boolean
       * flag into the start call.
       */
      void startBroadcastAt(String title, int mode, Location location, boolean enabled);

      void stopBroadcast();

      void switchCamera();
   }

   /**
    * The BaseView type parameter binds this view to BroadcastPresenter rather than to a generic
    * presenter.
    */
   public interface BroadcastView extends BaseView<BroadcastContract.BroadcastPresenter> {
      void attachPreview(String url, ViewGroup container);

      /**
       * Every sub-view accessor takes the same boolean create argument.
       */
      CounterContract.CounterView getCounterView(boolean create);

      ErrorContract.ErrorViewContract getErrorView(boolean create);

      ChatContract.ChatView getChatView(boolean create);

      EndBroadcastViewContract getEndBroadcastView(boolean create);

      DonationContract.DonationView getDonationView(boolean create);

      FlyContract.FlyView getFlyView(boolean create);

      NowContract.NowView getNowView(boolean create);

      SpectatorsContract.SpectatorsView getSpectatorsView(boolean create);

      StatContract.StatView getStatView(boolean create);

      WriteContract.WriteView getWriteView(boolean create);

      void hideLoading();

      /**
       * Visibility setters exist for chat, counter, donation, fly, now, end and stat, but not for
       * error, spectators or write, which have accessors only.
       */
      void setChatVisibility(boolean visible);

      void setControlsEnabled(boolean enabled);

      void setCounterVisibility(boolean visible);

      void setDonationVisibility(boolean visible);

      void setFlyVisibility(boolean visible);

      void setNowVisibility(boolean visible);

      void setEndVisibility(boolean visible);

      void setStatVisibility(boolean visible);

      void showEndScreen();

      void showLoading();
   }
}
