/*
 * Reads a button's title and url from JSON; either one is an empty string when its key is absent.
 */
package com.vk.dto.common

import org.json.JSONObject

/** The button a video shows under it: its title and where it leads. */
class VideoActionButton(json: JSONObject) {
    @JvmField
    val title: String = json.optString("title")
    @JvmField
    val url: String = json.optString("url")
}
