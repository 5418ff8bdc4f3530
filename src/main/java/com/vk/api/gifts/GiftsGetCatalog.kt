/*
 * Loads, for one recipient, their profile, the notifications and the gift categories in one call,
 * mapping each array in server order into a read-only list.
 */
package com.vk.api.gifts

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.api.models.GiftCategory
import com.dalsaza.lite.data.UserNotification
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The gift catalog for a gift to the user: the user, the notifications over the catalog and its categories. */
class GiftsGetCatalog(uid: Int) : ApiRequest<GiftsGetCatalog.Result>("gifts.getCatalog") {
    class Result(@JvmField val info: UserProfile, @JvmField val notifications: List<UserNotification>, @JvmField val items: List<GiftCategory>)

    init {
        paramInt("user_id", uid)
    }

    override fun parseResponse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        val notifications = response.getJSONArray("notifications")
        val items = response.getJSONArray("items")
        // All three keys are required; a missing one fails the whole request with code -2 through
        // execSync.
        return Result(UserProfile(response.getJSONObject("info")),
                List(notifications.length()) { UserNotification(notifications.getJSONObject(it)) },
                List(items.length()) { GiftCategory(items.getJSONObject(it)) })
    }
}
