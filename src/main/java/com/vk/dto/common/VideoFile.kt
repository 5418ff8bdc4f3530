/*
 * Holds a video parsed from server JSON into public mutable fields, plus two private facts:
 * whether a restriction was present and when the object was created. Each nested object (files,
 * likes, reposts) is optional, and when one is absent its fields keep their defaults. Equality and
 * hashing use only ownerId and videoId, so copies with different counters are still equal.
 */
package com.vk.dto.common

import android.os.SystemClock
import org.json.JSONObject
import java.io.Serializable

/**
 * A video as the server describes one: its owner, id and title, the files of its qualities
 * (qualityUrl2..8: 240p..2160p; hlsUrl: the adaptive stream), and what the current user did with it.
 */
class VideoFile() : Serializable {
    @JvmField
    var ownerId = 0
    @JvmField
    var videoId = 0
    @JvmField
    var title: String? = null
    /** Who uploaded a community's video (0: the owner). */
    @JvmField
    var userId = 0
    @JvmField
    var ownerName: String? = null
    /** Seconds. */
    @JvmField
    var duration = 0
    @JvmField
    var qualityUrl2: String? = null
    @JvmField
    var qualityUrl3: String? = null
    @JvmField
    var qualityUrl4: String? = null
    @JvmField
    var qualityUrl5: String? = null
    @JvmField
    var qualityUrl6: String? = null
    @JvmField
    var qualityUrl7: String? = null
    @JvmField
    var qualityUrl8: String? = null
    @JvmField
    var hlsUrl: String? = null
    @JvmField
    var liked = false
    @JvmField
    var likesCount = 0
    @JvmField
    var reposted = false
    @JvmField
    var repostsCount = 0
    @JvmField
    var commentsCount = 0
    /** In the current user's videos. */
    @JvmField
    var added = false
    /** The current user follows the owner (a friend or member). */
    @JvmField
    var subscribed = false
    @JvmField
    var favorite = false
    @JvmField
    var trackCode: String? = null
    /** Where a bookmark of this video comes from, for the bookmarks' statistics. */
    @JvmField
    var faveSource: String? = null
    private var restricted = false
    /**
     * Set when the object is built by either constructor, from the monotonic clock, so it ignores
     * wall-clock changes.
     */
    private var loaded = SystemClock.elapsedRealtime()
    @JvmField
    var views = 0
    /** A live video's description. */
    @JvmField
    var summary: String? = null

    constructor(json: JSONObject) : this() {
        ownerId = json.optInt("owner_id")
        videoId = json.optInt("id")
        title = json.optString("title")
        userId = json.optInt("user_id")
        ownerName = json.optString("owner_name", null)
        duration = json.optInt("duration")
        // Without files, every quality URL and hlsUrl stay null; each key maps one resolution to
        // its field.
        json.optJSONObject("files")?.let {
            qualityUrl2 = it.optString("mp4_240", null)
            qualityUrl3 = it.optString("mp4_360", null)
            qualityUrl4 = it.optString("mp4_480", null)
            qualityUrl5 = it.optString("mp4_720", null)
            qualityUrl6 = it.optString("mp4_1080", null)
            qualityUrl7 = it.optString("mp4_1440", null)
            qualityUrl8 = it.optString("mp4_2160", null)
            hlsUrl = it.optString("hls", null)
        }
        json.optJSONObject("likes")?.let {
            likesCount = it.optInt("count")
            // Only the value 1 counts as liked; the same rule holds for reposted, added and
            // subscribed.
            liked = it.optInt("user_likes") == 1
        }
        json.optJSONObject("reposts")?.let {
            repostsCount = it.optInt("count")
            reposted = it.optInt("user_reposted") == 1
        }
        commentsCount = json.optInt("comments")
        added = json.optInt("added") == 1
        subscribed = json.optInt("is_subscribed") == 1
        // is_favorite is read as a boolean, unlike the 0/1 integer flags.
        favorite = json.optBoolean("is_favorite")
        trackCode = json.optString("track_code", null)
        // Only the key's presence matters, not its contents.
        restricted = json.has("restriction")
    }

    /** When this was read from the server (SystemClock.elapsedRealtime). */
    fun loadedTime() = loaded

    /**
     * Auto quality needs the adaptive stream, so it depends only on hlsUrl.
     */
    fun supportsAutoQuality() = hlsUrl != null

    /** The owner limits where the video plays. */
    fun isRestricted() = restricted

    override fun equals(other: Any?) = other is VideoFile && other.ownerId == ownerId && other.videoId == videoId

    /**
     * For example, owner 5 and video 7 give 162; large or negative owners simply wrap around in
     * int arithmetic.
     */
    override fun hashCode() = ownerId * 31 + videoId
}
