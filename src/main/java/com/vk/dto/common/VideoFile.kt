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
    @JvmField
    var views = 0
    /** A live video's description. */
    @JvmField
    var summary: String? = null

    constructor(json: JSONObject) : this() {
        ownerId = json.optInt("owner_id")
        videoId = json.optInt("id")
        title = json.optString("title")
    }
}
