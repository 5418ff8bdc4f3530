/*
 * Builds a video.liveSendGift call from the live video's owner and id, the chosen gift and a guid
 * the caller makes, and wraps the answer object in GiftSentResponse.
 */
package com.dalsaza.lite.api.video

import com.dalsaza.lite.api.models.GiftSentResponse
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Sends a gift to the author of a live video for the current user's votes; a guid seen before is not charged again. */
class VideoLiveSendGift(ownerId: Int, videoId: Int, giftId: Int, guid: Int) : ApiRequest<GiftSentResponse>("video.liveSendGift") {
    init {
        paramInt("owner_id", ownerId)
        paramInt("video_id", videoId)
        paramInt("gift_id", giftId)
        paramInt("guid", guid)
    }

    override fun parseResponse(json: JSONObject) = GiftSentResponse(json.getJSONObject("response"))
}
