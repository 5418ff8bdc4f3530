/*
 * Takes the gift catalog response for GiftsCatalogFragment and passes it on in a fixed order: the
 * recipient profile, then the notification block, then the category list. A failed request goes to
 * the fragment's error handling.
 */
package com.dalsaza.lite.fragments.gifts;

import com.vk.api.gifts.GiftsGetCatalog;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.dalsaza.lite.api.SimpleCallback;

class GiftsCatalogFragment$CatalogCallback extends SimpleCallback<GiftsGetCatalog.Result> {
    final GiftsCatalogFragment owner;

    GiftsCatalogFragment$CatalogCallback(GiftsCatalogFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSuccess(GiftsGetCatalog.Result result) {
        // setInfo runs before onDataLoaded. Gift rows only appear after onDataLoaded, so the
        // profile that onGiftClick sends is always stored before any gift can be tapped.
        GiftsCatalogFragment.setInfo(this.owner, result.info);

        // Only the first notification is shown. A null or empty list passes null to clear it.
        if(result.notifications != null && result.notifications.size() > 0) GiftsCatalogFragment.getNotificationHolder(this.owner).setNotification(result.notifications.get(0));
        else GiftsCatalogFragment.getNotificationHolder(this.owner).setNotification(null);

        // onDataLoaded iterates result.items directly, so a null list would throw there.
        this.owner.onDataLoaded(result.items);
    }

    @Override
    public void onError(VKApiExecutionException ex) {
        // API failures go to the fragment's error path.
        this.owner.a(ex);
    }
}
