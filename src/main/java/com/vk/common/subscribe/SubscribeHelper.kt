/*
 * Sends the follow or unfollow request for a user or a community. It also ties the button's
 * enabled state to that request.
 */
package com.vk.common.subscribe

import android.view.View
import com.dalsaza.lite.api.friends.FriendsAdd
import com.vk.api.friends.FriendsDelete
import com.dalsaza.lite.api.groups.GroupsJoin
import com.dalsaza.lite.api.groups.GroupsLeave
import com.vk.api.base.ApiRequest
import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException

object SubscribeHelper {
    /**
     * Follows the owner (a user: friend request; a community, id < 0: joins) or, when followed,
     * stops (friends.delete, leaves). The button is disabled meanwhile; a failure is shown.
     */
    @JvmStatic
    fun toggleSubscription(view: View, ownerId: Int, isSubscribed: Boolean, trackCode: String?, ref: String?, onSuccess: () -> Unit, onError: () -> Unit) {
        // Positive ids are users. Every other id is treated as a community and negated for the
        // group request, so -42 joins or leaves group 42.
        val request: ApiRequest<out Any> = when {
            ownerId > 0 -> if (isSubscribed) FriendsDelete(ownerId) else FriendsAdd(ownerId, null)
            else -> if (isSubscribed) GroupsLeave(-ownerId) else GroupsJoin(-ownerId, false)
        }
        // Both tracking parameters are added to whichever request was chosen.
        request.paramString("track_code", trackCode).paramString("ref", ref)
        // Disabled at once, so taps made while the request runs cannot send it twice.
        view.isEnabled = false
        // doFinally enables the button again after success and after error alike.
        request.toUiObservable().doFinally { view.isEnabled = true }.subscribe({ onSuccess() }, {
            onError()
            // Errors that did not come from the API are wrapped with code -1, so showError always
            // gets the API exception type.
            ApiUtils.showError(view.context, it as? VKApiExecutionException ?: VKApiExecutionException(-1, it.message))
        })
    }
}
