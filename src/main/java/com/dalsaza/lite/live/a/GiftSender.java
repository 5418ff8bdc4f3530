/*
 * Each subscription sends the gift request and re-sends it on failure within the same emitter, so
 * the subscriber sees one response or one error. The attempts array is shared with the caller, so
 * the count carries over and can be read outside this class. The guid is the same on every send.
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.api.models.GiftSentResponse;
import com.dalsaza.lite.api.video.VideoLiveSendGift;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Sends one gift to the live video. The guid makes the server count it once however often it is
 * sent; a send that fails on the way is tried again, up to ATTEMPTS times in all (attempts[0] counts).
 */
class GiftSender implements ObservableOnSubscribe<GiftSentResponse> {
    static final int ATTEMPTS = 3;

    final LiveGiftsController controller;
    final int ownerId;
    final int videoId;
    final int giftId;
    final int guid;
    final int[] attempts;

    GiftSender(LiveGiftsController controller, int ownerId, int videoId, int giftId, int guid, int[] attempts) {
        this.controller = controller;
        this.ownerId = ownerId;
        this.videoId = videoId;
        this.giftId = giftId;
        this.guid = guid;
        this.attempts = attempts;
    }

    /** The request runs in the background; its answer comes on the main thread. */
    @Override
    public void subscribe(ObservableEmitter<GiftSentResponse> emitter) {
        send(emitter);
    }

    private void send(ObservableEmitter<GiftSentResponse> emitter) {
        // The count is bumped before each request. Starting from 0, sends one to three run with
        // counts 1, 2 and 3. A third failure with code -1 ends in an error, since 3 is not below
        // ATTEMPTS.
        attempts[0]++;
        // Each setDisposable disposes the previous request's subscription, so disposing the
        // emitter cancels whichever send is current.
        emitter.setDisposable(new VideoLiveSendGift(ownerId, videoId, giftId, guid).toObservable().subscribe(response -> {
            emitter.onNext(response);
            emitter.onComplete();
        }, e -> {
            // An answer of the server is final; only a send that got none is tried again.
            if (e instanceof VKApiExecutionException && ((VKApiExecutionException) e).getCode() == -1 && attempts[0] < ATTEMPTS) {
                send(emitter);
            } else {
                // tryOnError doesn't throw if the subscriber is already gone.
                emitter.tryOnError(e);
            }
        }));
    }
}
