/*
 * Fills itself from an answer's items array with the given parser and records the total count.
 */
package com.dalsaza.lite.data

import org.json.JSONObject

/** One page of a list the server answers with: its items and the count of all of them. */
class VKList<T>() : ArrayList<T>() {
    var total = 0

    /** Where the next page starts, for lists paged by a token; null or empty: no more pages. */
    var nextFrom: String? = null

    constructor(json: JSONObject, parser: (JSONObject) -> T) : this() {
        val items = json.getJSONArray("items")
        for (i in 0 until items.length()) {
            add(parser(items.getJSONObject(i)))
        }
        // Without a count field, the total falls back to the number of items on this page.
        total = json.optInt("count", size)
    }
}
