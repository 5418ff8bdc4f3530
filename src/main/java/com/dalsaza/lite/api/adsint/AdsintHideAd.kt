/*
 * Asks the server to hide an ad or its whole source and reports success as a Boolean.
 */
package com.dalsaza.lite.api.adsint

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Hides the ad (its network data) from the user: the ad itself, or all of its source. */
class AdsintHideAd(adData: String, objectType: ObjectType) : ApiRequest<Boolean>("adsint.hideAd") {
    enum class ObjectType { ad, source }

    init {
        paramString("ad_data", adData)
        // The enum constants are lower case because their names are the exact values sent;
        // renaming them changes the request.
        paramString("object_type", objectType.name)
    }

    override fun parseResponse(json: JSONObject) = json.getInt("response") == 1
}
