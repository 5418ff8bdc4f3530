/*
 * Reads a feed ad from JSON: only id is required, and every text falls back to empty except
 * debugInfo, which stays null when absent.
 */
package com.vk.dto.newsfeed.entries

import org.json.JSONObject

/** An ad in the feed: its text, where a tap leads, the ad network's data for hiding or reporting it and its debug page. */
class ShitAttachment(json: JSONObject) {
    val id = json.getInt("id")
    val title: String = json.optString("title")
    val text: String = json.optString("text")
    val link: String = json.optString("link")
    val adData: String = json.optString("ad_data")
    val debugInfo: String? = json.optString("debug_info", null)
}
