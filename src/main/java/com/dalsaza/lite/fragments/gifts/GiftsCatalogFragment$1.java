package com.dalsaza.lite.fragments.gifts;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.functions.VoidF1;

/**
 * Forwards a gift click from a holder to the fragment's onGiftClick.
 */
class GiftsCatalogFragment$1 implements VoidF1<CatalogedGift> {
    final GiftsCatalogFragment owner;

    GiftsCatalogFragment$1(GiftsCatalogFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void invoke(CatalogedGift gift) {
        owner.onGiftClick(gift);
    }
}
