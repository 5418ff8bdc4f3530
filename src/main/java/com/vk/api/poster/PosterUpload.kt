/*
 * Holds the parsed result of a poster upload and its form as a post attachment.
 */
package com.vk.api.poster

import org.json.JSONObject

/** A poster upload. */
object PosterUpload {
    /** The poster made: a photo of the user's, to attach to the post. */
    class Result(json: JSONObject) {
        val ownerId = json.getInt("owner_id")
        val id = json.getInt("id")
        val url: String = json.getString("url")

        /**
         * Owner 5 and id 7 give "photo5_7".
         */
        fun toAttachment() = "photo${ownerId}_$id"
    }
}
