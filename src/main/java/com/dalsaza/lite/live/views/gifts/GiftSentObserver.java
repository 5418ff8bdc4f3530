/*
 * Handles the answer to one gift send for GiftsPresenter, which keeps the send request; this
 * observer clears it on success and failure alike. The sent gift comes with the observer, so the
 * answer updates that gift's stock.
 */
package com.dalsaza.lite.live.views.gifts;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftSentResponse;
import com.dalsaza.lite.live.a.EventBusController;
import com.dalsaza.lite.utils.L;
import com.vk.core.util.ToastUtils;
import com.vk.dto.live.GiftSentEvent;
import com.vk.dto.live.HideGiftsEvent;

import io.reactivex.observers.DisposableObserver;

/**
 * The answer to a sent gift: the votes left go on the panel, a limited gift counts one less, the
 * choice is cleared and the panel closes; the live page hears that the gift went.
 */
class GiftSentObserver extends DisposableObserver<GiftSentResponse> {
    final GiftsPresenter presenter;
    final CatalogedGift gift;

    GiftSentObserver(GiftsPresenter presenter, CatalogedGift gift) {
        this.presenter = presenter;
        this.gift = gift;
    }

    @Override
    public void onNext(GiftSentResponse response) {
        // Cleared first, so another gift can be sent whatever happens below.
        GiftsPresenter.setSendRequest(presenter, null);
        presenter.view.setBalance(response.balance);
        if (gift.isLimited()) {
            // For example 3 left becomes 2, and the visible cells are redrawn with it.
            gift.stocksLeft--;
            GiftsPresenter.refreshVisible(presenter, gift);
        }
        presenter.selectGift(gift);
        presenter.getStat().count("gift_sent");
        // Both events use the stat's owner: the first carries the gift and the server's answer,
        // the second asks to hide the panel for that owner's video.
        EventBusController.getInstance().post(new GiftSentEvent(presenter.getStat().owner, gift, response));
        EventBusController.getInstance().post(HideGiftsEvent.create().withVideo(presenter.getStat().owner.video));
    }

    @Override
    public void onError(Throwable e) {
        L.d(e);
        // The request is cleared so the user can send again.
        GiftsPresenter.setSendRequest(presenter, null);
        ToastUtils.showToast(R.string.live_gift_error);
    }

    @Override
    public void onComplete() {
    }
}
