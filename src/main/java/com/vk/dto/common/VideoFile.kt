package com.vk.dto.common

import org.json.JSONObject

/** A video as the server describes one: its owner, id and title. */
class VideoFile() {
    @JvmField
    var ownerId = 0
    @JvmField
    var videoId = 0
    @JvmField
    var title: String? = null

    constructor(json: JSONObject) : this() {
        ownerId = json.optInt("owner_id")
        videoId = json.optInt("id")
        title = json.optString("title")
    }
}
