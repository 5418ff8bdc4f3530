/*
 * Adds an app to the menu and returns the reply's response value untyped, throwing JSONException
 * only if it is missing.
 */
package com.dalsaza.lite.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds the app (a game) to the signed-in user's side menu. */
class AppsAddToMenu(appId: Int) : ApiRequest<Any>("apps.addToMenu") {
    init {
        paramInt("app_id", appId)
    }

    override fun parseResponse(json: JSONObject): Any = json.get("response")
}
