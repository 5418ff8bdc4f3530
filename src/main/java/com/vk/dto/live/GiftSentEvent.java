/*
 * Bundles the owner, the gift and the server's response for one sent gift into an immutable event
 * object.
 */
package com.vk.dto.live;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftSentResponse;
import com.dalsaza.lite.api.models.VideoOwner;

/** The current user sent a gift to the live video. */
public class GiftSentEvent {
    public final VideoOwner owner;
    public final CatalogedGift gift;
    public final GiftSentResponse response;

    public GiftSentEvent(VideoOwner owner, CatalogedGift gift, GiftSentResponse response) {
        this.owner = owner;
        this.gift = gift;
        this.response = response;
    }
}
