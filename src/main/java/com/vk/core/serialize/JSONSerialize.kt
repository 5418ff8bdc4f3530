/*
 * Contract for objects that can write themselves out as a JSON object.
 */
package com.vk.core.serialize

import org.json.JSONObject

interface JSONSerialize {
    fun toJSONObject(): JSONObject
}
