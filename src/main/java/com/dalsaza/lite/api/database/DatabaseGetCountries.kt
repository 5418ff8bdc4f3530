/*
 * Loads the country list in one call and maps each item to a Country, keeping the server's order;
 * any item Country cannot parse fails the whole list.
 */
package com.dalsaza.lite.api.database

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Country
import org.json.JSONObject

/** Every country, the important ones marked. */
class DatabaseGetCountries : ApiRequest<@JvmSuppressWildcards List<Country>>("database.getCountries") {
    init {
        paramInt("need_all", 1)
    }

    override fun parseResponse(json: JSONObject): List<Country> {
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { Country(items.getJSONObject(it)) }
    }
}
