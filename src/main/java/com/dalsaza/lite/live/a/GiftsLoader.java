/*
 * On subscription it requests the gift catalog for userId. It flattens every category into one
 * list, emits that list once and completes. A failed request becomes the subscriber's error.
 */
package com.dalsaza.lite.live.a;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftCategory;
import com.vk.api.gifts.GiftsGetCatalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads the gifts that can be sent during the live video: the catalog for a gift to its author,
 * each gift once, in catalog order.
 */
class GiftsLoader implements ObservableOnSubscribe<List<CatalogedGift>> {
    final LiveGiftsController controller;
    final int ownerId;
    final int videoId;
    final int userId;

    GiftsLoader(LiveGiftsController controller, int ownerId, int videoId, int userId) {
        this.controller = controller;
        this.ownerId = ownerId;
        this.videoId = videoId;
        this.userId = userId;
    }

    /** The request runs in the background; its answer comes on the main thread. */
    @Override
    public void subscribe(ObservableEmitter<List<CatalogedGift>> emitter) {
        // Disposing the emitter cancels the catalog request.
        emitter.setDisposable(new GiftsGetCatalog(userId).toObservable().subscribe(catalog -> {
            // The map is keyed by gift id and keeps insertion order. Example: categories [A: g1,
            // g2] and [B: g2, g3] give g1, g2, g3, with g2 taken from A, because a later duplicate
            // is skipped.
            Map<Integer, CatalogedGift> gifts = new LinkedHashMap<>();
            for (GiftCategory category : catalog.items) {
                for (CatalogedGift gift : category.gifts) {
                    if (!gifts.containsKey(gift.gift.id)) {
                        gifts.put(gift.gift.id, gift);
                    }
                }
            }
            emitter.onNext(new ArrayList<>(gifts.values()));
            emitter.onComplete();
        }, emitter::tryOnError));
    }
}
