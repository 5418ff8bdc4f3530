/*
 * Holds a playlist's location parsed from JSON: owner_id and playlist_id are required, and
 * access_key is null when absent.
 */
package com.vk.dto.music

import org.json.JSONObject

/** Where a playlist is: its owner, its id and the key that opens it to others. */
class AlbumLink(val ownerId: Int, val playlistId: Int, val accessKey: String?) {
    constructor(json: JSONObject) : this(json.getInt("owner_id"), json.getInt("playlist_id"), json.optString("access_key", null))
}
