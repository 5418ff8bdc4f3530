/*
 * Adapts the VoidF1 type that gift rows receive through getGiftClickListener to the fragment's
 * click handling. It keeps only the owning fragment.
 */
package com.dalsaza.lite.fragments.gifts;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.functions.VoidF1;

/**
 * Forwards a gift click from a holder to the fragment's onGiftClick.
 */
class GiftsCatalogFragment$GiftClick implements VoidF1<CatalogedGift> {
    final GiftsCatalogFragment owner;

    GiftsCatalogFragment$GiftClick(GiftsCatalogFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void invoke(CatalogedGift gift) {
        owner.onGiftClick(gift);
    }
}
