/*
 * Holds the id and name of a playlist list's owner, read from JSON where both keys are required.
 */
package com.vk.dto.music

import org.json.JSONObject

/** The user or community whose playlists a list shows. */
class PlaylistOwner(val id: Int, val name: String) {
    constructor(json: JSONObject) : this(json.getInt("id"), json.getString("name"))
}
