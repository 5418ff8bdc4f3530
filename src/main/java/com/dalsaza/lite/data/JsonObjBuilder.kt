/*
 * Runs a block on a fresh JsonObj and returns the JSONObject it built.
 */
package com.dalsaza.lite.data

import org.json.JSONObject

object JsonObjBuilder {
    /** One JSONObject, whose keys the block puts through JsonObj's extensions ("key".putAny(value)). */
    fun build(block: JsonObj.() -> Unit): JSONObject = JsonObj().apply(block).getJson()
}
