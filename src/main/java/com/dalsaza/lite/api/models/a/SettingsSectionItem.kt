/*
 * Reads one settings item from JSON, with org.json defaults for any missing key.
 */
package com.dalsaza.lite.api.models.a

import org.json.JSONObject

class SettingsSectionItem(json: JSONObject) {
    var id: Int = Int.MIN_VALUE
        private set

    init {
        id = json.optInt("id")
    }

    private val typeName: String = json.optString("type_name")
    val name: String = json.optString("name")
    var enabled: Boolean = json.optBoolean("is_enabled")
    /**
     * True unless the JSON marks the item disabled, so a missing key counts as active.
     */
    val active: Boolean = !json.optBoolean("disabled")
}
