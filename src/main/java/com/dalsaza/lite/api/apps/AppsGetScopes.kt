/*
 * Maps each scope key in the apps.getScopes response to its name; parseResponse hands the JSON to
 * parseScopes.
 */
package com.dalsaza.lite.api.apps

import com.vk.api.base.ApiRequest
import com.dalsaza.lite.data.VKList
import org.json.JSONObject

class AppsGetScopes : ApiRequest<Map<String, String>>("apps.getScopes") {
    fun parseScopes(r: JSONObject): Map<String, String> {
        val scopesJSON = r.getJSONObject("response")
        val scopes = VKList(scopesJSON) {
            Pair(
                it.getString("key"),
                it.getString("name")
            )
        }
        // If two entries share a key, the later entry's name wins in the map.
        return scopes.associateBy({ it.first }, { it.second })
    }

    override fun parseResponse(json: JSONObject) = parseScopes(json)
}
