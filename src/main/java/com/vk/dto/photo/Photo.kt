/*
 * Parses a server photo with all three keys required and builds its attachment string, e.g.
 * photo-5_42 for owner -5 and id 42.
 */
package com.vk.dto.photo

import org.json.JSONObject

/** A photo as the server describes one: its owner, id and the address of its largest size. */
class Photo(json: JSONObject) {
    @JvmField val ownerId = json.getInt("owner_id")
    @JvmField val id = json.getInt("id")
    @JvmField val url: String = json.getString("url")

    /** The photo as an attachment of a post or message: "photo{owner}_{id}". */
    fun toAttachment() = "photo${ownerId}_$id"
}
