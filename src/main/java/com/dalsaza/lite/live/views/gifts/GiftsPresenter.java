/*
 * Drives the gift panel of a live video: it loads the gift catalogue and the balance through the
 * shared gifts controller, puts the list into its own adapter, keeps one selected gift and sends
 * it. Show and hide events from the shared event bus change the view only when they name this
 * presenter's video. Each request is kept in a field and disposed before a new one of the same
 * kind starts. start or resume subscribes to events, pause drops them, and destroy disposes the
 * loads, the delay timer and the subscriptions.
 */
package com.dalsaza.lite.live.views.gifts;

import android.os.Build;

import com.vk.dto.common.VideoFile;
import com.vk.dto.live.HideGiftsEvent;
import com.vk.dto.live.ShowGiftsEvent;
import com.dalsaza.lite.ConfirmationActivity;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.live.a.EventBusController;
import com.dalsaza.lite.live.a.LiveGiftsController;
import com.dalsaza.lite.live.base.LiveStatNew;
import com.dalsaza.lite.utils.L;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftsPresenter implements GiftsContract$GiftsPresenterContract {

    final GiftsContract.GiftsView view;
    private final VideoFile video;
    private final UserProfile profile;
    private final EventBusController eventBus = EventBusController.getInstance();
    private final LiveGiftsController giftsController = LiveGiftsController.getInstance();
    private final GiftsRecyclerAdapter adapter;
    /**
     * Stays true until requestGifts first runs; only that first call is delayed.
     */
    private boolean firstLoad = true;
    private DisposableObserver giftsRequest;
    private DisposableObserver balanceRequest;
    private Disposable delayTimer;
    private DisposableObserver sendRequest;
    private CatalogedGift selectedGift;
    private Disposable showSubscription;
    private Disposable hideSubscription;
    private LiveStatNew stat;

    public GiftsPresenter(VideoFile video, UserProfile profile, GiftsContract.GiftsView view) {
        this.video = video;
        this.profile = profile;
        this.view = view;
        // The adapter asks this presenter for the selected gift when it binds, so it is built with
        // this presenter.
        this.adapter = new GiftsRecyclerAdapter(this);
        // Progress stays on until the first gift response or error turns it off.
        this.view.setProgress(true);
    }

    // Accessors for the observer classes compiled outside this class.
    static void refreshVisible(GiftsPresenter presenter, CatalogedGift gift) {
        presenter.refreshVisible(gift);
    }

    private void applyGifts(List<CatalogedGift> items) {
        this.view.setAdapter(this.adapter);
        // Items replace what the adapter held.
        this.adapter.getItems().clear();
        // Replaces the contents of the list the adapter itself holds, then a full notify redraws
        // every row; 12 old items and 8 new ones leave 8.
        this.adapter.getItems().addAll(items);
        this.adapter.notifyDataSetChanged();
    }

    static DisposableObserver setSendRequest(GiftsPresenter presenter, DisposableObserver observer) {
        presenter.sendRequest = observer;
        return observer;
    }

    private void refreshVisible(CatalogedGift gift) {
        // Both ends of the range are inclusive: {2, 5} notifies positions 2, 3, 4 and 5.
        int[] range = this.view.getVisibleRange();
        for (int i = range[0]; i <= range[1]; i++) {
            this.adapter.notifyItemChanged(i);
        }
    }

    static void loadGifts(GiftsPresenter presenter) {
        presenter.loadGifts();
    }

    private void unsubscribeEvents() {
        if (this.showSubscription != null) {
            this.showSubscription.dispose();
            this.showSubscription = null;
        }
        if (this.hideSubscription != null) {
            this.hideSubscription.dispose();
            this.hideSubscription = null;
        }
    }

    private void subscribeEvents() {
        // Dropping the old subscriptions first keeps repeated start or resume calls from adding a
        // second handler per event.
        unsubscribeEvents();
        this.showSubscription = this.eventBus.subscribe(ShowGiftsEvent.class, new Consumer<ShowGiftsEvent>() {
            @Override
            public void accept(ShowGiftsEvent event) throws Exception {
                // Events for any other video are ignored; the match uses VideoFile.equals.
                if (GiftsPresenter.this.video.equals(event.getVideo())) {
                    GiftsPresenter.this.view.setHidden(false);
                }
            }
        });
        this.hideSubscription = this.eventBus.subscribe(HideGiftsEvent.class, new Consumer<HideGiftsEvent>() {
            @Override
            public void accept(HideGiftsEvent event) throws Exception {
                if (GiftsPresenter.this.video.equals(event.getVideo())) {
                    GiftsPresenter.this.view.setHidden(true);
                }
            }
        });
    }

    private void refreshVisibleSelection() {
        int[] visibleRange = this.view.getVisibleRange();
        for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
            // Sets the selected state on each on-screen item in place instead of rebinding it,
            // using the same id test as isSelected.
            this.adapter.setItemSelected(i, isSelected(this.adapter.getItems().get(i)));
        }
    }

    public void cancelSend() {
        if (this.sendRequest != null) {
            this.sendRequest.dispose();
            this.sendRequest = null;
        }
    }

    public boolean isSelected(CatalogedGift gift) {
        // Gifts match by their inner gift id, not by object identity, so a freshly loaded item
        // with the same id still counts as selected.
        return this.selectedGift != null && this.selectedGift.gift.id == gift.gift.id;
    }

    public void destroy() {
        unsubscribeEvents();
        if (this.giftsRequest != null) {
            this.giftsRequest.dispose();
            this.giftsRequest = null;
        }
        if (this.delayTimer != null) {
            this.delayTimer.dispose();
            this.delayTimer = null;
        }
        if (this.balanceRequest != null) {
            this.balanceRequest.dispose();
            this.balanceRequest = null;
        }
        if (this.showSubscription != null) {
            this.showSubscription.dispose();
            this.showSubscription = null;
        }
        if (this.hideSubscription != null) {
            this.hideSubscription.dispose();
            this.hideSubscription = null;
        }
    }

    public void pause() {
        // Only the bus subscriptions are dropped here; pending loads and sends keep running.
        unsubscribeEvents();
    }

    public void resume() {
        // The balance is fetched again on every resume, before the event subscriptions come back.
        loadBalance();
        subscribeEvents();
    }

    public void requestGifts() {
        // firstLoad is cleared before the timer starts, so a second call during the two seconds
        // loads at once instead of waiting.
        if (this.firstLoad) {
            this.firstLoad = false;
            if (this.delayTimer != null) {
                this.delayTimer.dispose();
                this.delayTimer = null;
            }
            // The first load starts after a two second delay.
            this.delayTimer = Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DelayedGiftsLoad(this));
            return;
        }
        loadGifts();
    }

    private void loadGifts() {
        // A newer load replaces an unfinished one, so results from the old request never reach the
        // adapter.
        if (this.giftsRequest != null) {
            this.giftsRequest.dispose();
            this.giftsRequest = null;
        }
        this.giftsRequest = this.giftsController.getGifts(this.video.ownerId, this.video.videoId, this.profile.uid).subscribeWith(new DisposableObserver<List<CatalogedGift>>() {
            public void onGiftsReceived(List<CatalogedGift> items) {
                // Progress goes off, the items are swapped in, and only then is the view told that
                // the load finished.
                GiftsPresenter.this.view.setProgress(false);
                GiftsPresenter.this.applyGifts(items);
                GiftsPresenter.this.view.onGiftsLoaded();
            }

            @Override
            public void onError(Throwable e) {
                L.d(e);
                // On failure the adapter keeps its earlier items; only the progress indicator is
                // cleared.
                GiftsPresenter.this.view.setProgress(false);
                GiftsPresenter.this.giftsRequest = null;
            }

            @Override
            public void onComplete() {
                GiftsPresenter.this.giftsRequest = null;
            }

            @Override
            public void onNext(List<CatalogedGift> items) {
                onGiftsReceived(items);
            }
        });
    }

    public void selectGift(CatalogedGift gift) {
        // Choosing the selected gift again clears the selection: picking id 7 twice leaves
        // selectedGift null and the button unselected.
        if (isSelected(gift)) {
            gift = null;
        }
        this.selectedGift = gift;
        refreshVisibleSelection();
        this.view.setButtonSelectedState(this.selectedGift != null);
    }

    @Override
    public CatalogedGift getSelectedGift() {
        return this.selectedGift;
    }

    public void sendGift() {
        if (this.sendRequest != null) {
            this.sendRequest.dispose();
            this.sendRequest = null;
        }
        // On API 21 and above the two static confirmation flags are set before the selected gift
        // is checked, so they are set even when nothing is sent.
        if (Build.VERSION.SDK_INT >= 21) {
            ConfirmationActivity.liveGiftMode = true;
            ConfirmationActivity.liveGiftFlow = true;
        }
        CatalogedGift gift = this.selectedGift;
        if (gift != null) {
            // The observer gets the gift captured here, so changing the selection later does not
            // change which gift it reports.
            this.sendRequest = this.giftsController.sendGift(this.video.ownerId, this.video.videoId, gift.gift.id).subscribeWith(new GiftSentObserver(this, gift));
        }
    }

    public void loadBalance() {
        if (this.balanceRequest != null) {
            // The earlier balance request is disposed, then the field takes the new one.
            this.balanceRequest.dispose();
        }
        this.balanceRequest = this.giftsController.getBalance().subscribeWith(new BalanceObserver(this));
    }

    public void setStat(LiveStatNew stat) {
        this.stat = stat;
    }

    public LiveStatNew getStat() {
        return this.stat;
    }

    public void start() {
        subscribeEvents();
    }
}
