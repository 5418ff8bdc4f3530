/*
 * Process-wide singleton that serves live-video gift data: the account balance, the gift catalog
 * for a video, a single gift looked up by type, and gift sending. Catalogs are cached in memory
 * under a key built from the owner and video ids. On a miss, an Observable backed by GiftsLoader
 * stores the emitted list in the cache and is retried on error through RetryFunction(5000). On a
 * hit, the stored list is emitted directly. getGift builds on getGifts, so it shares the same
 * cache.
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.api.account.AccountGetBalance;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftSentResponse;
import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.base.utils.RetryFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LiveGiftsController {
    private static volatile LiveGiftsController instance;
    private final Map<String, List<CatalogedGift>> giftsCache = new HashMap();
    private final Random random = new Random();

    private LiveGiftsController() {
    }

    public static LiveGiftsController getInstance() {
        // Double-checked locking: the volatile field is checked again inside the class lock so
        // only one controller is created.
        if (instance == null) {
            synchronized (LiveGiftsController.class) {
                if (instance == null) {
                    instance = new LiveGiftsController();
                }
            }
        }
        return instance;
    }

    public Observable<Integer> getBalance() {
        return new AccountGetBalance().toObservable();
    }

    public Observable<List<CatalogedGift>> getGifts(final int ownerId, final int videoId, final int giftId) {
        final String key = VideoOwner.makeKey(ownerId, videoId);

        // giftId is not part of the key, so a later call for the same owner and video returns the
        // cached list whatever giftId it passes.
        if(giftsCache.get(key) == null)
            return Observable.create(new GiftsLoader(this, ownerId, videoId, giftId))
                    .map(new Function<List<CatalogedGift>, List<CatalogedGift>>() {
                @Override
                public List<CatalogedGift> apply(List<CatalogedGift> gifts) throws Exception {
                    giftsCache.put(key, gifts);
                    return gifts;
                }
            }).retryWhen(new RetryFunction(5000));
        else return Observable.just(giftsCache.get(key));
    }

    public Observable<CatalogedGift> getGift(final int ownerId, final int videoId, final int giftId, final int giftType) {
        return getGifts(ownerId, videoId, giftId).flatMap(new Function<List<CatalogedGift>, ObservableSource<CatalogedGift>>(){

            @Override
            public ObservableSource<CatalogedGift> apply(List<CatalogedGift> gifts) throws Exception {
                for (CatalogedGift gift: gifts) {
                    // Matches giftType against each gift's inner id. When nothing matches, the
                    // stream ends with a plain Exception instead of emitting.
                    if(gift.gift.id == giftType) return Observable.just(gift);
                }
                throw new Exception();
            }
        });
    }

    public Observable<GiftSentResponse> sendGift(final int ownerId, final int videoId, final int giftType) {
        // Each send passes GiftSender a fresh random int and a new one-element int array that
        // starts at 0.
        return Observable.create(new GiftSender(this, ownerId, videoId, giftType, random.nextInt(), new int[]{0}));
    }
}
