/*
 * Sends one post_interact analytics event per call, with the enum constant's name as the action
 * plus the stored ref, ids and track code.
 */
package com.dalsaza.lite.data

/** What the user did with an entry of the feed (its owner and id), for the usage statistics. */
class PostInteract(private val ref: String, private val ownerId: Int, private val postId: Int, private val trackCode: String?) {
    enum class Type { open_user }

    fun track(type: Type) = Analytics.event("post_interact").putString("action", type.name).putString("ref", ref)
            .putInt("owner_id", ownerId).putInt("post_id", postId).putString("track_code", trackCode).commit()
}
