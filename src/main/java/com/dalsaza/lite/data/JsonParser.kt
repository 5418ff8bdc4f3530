/*
 * A single-method contract for turning one JSONObject into a value.
 */
package com.dalsaza.lite.data

import org.json.JSONObject

/** Makes a T of its JSON form. */
interface JsonParser<T> {
    fun parse(json: JSONObject): T
}
