/*
 * Sends an app request to one user and returns the numeric response, which getInt reads or rejects
 * with JSONException.
 */
package com.dalsaza.lite.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Invites the user to the app (a game); the answer is the request's id. */
class AppsSendRequest(appId: Int, uid: Int) : ApiRequest<Int>("apps.sendRequest") {
    init {
        paramInt("app_id", appId)
        paramInt("user_id", uid)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response")
}
