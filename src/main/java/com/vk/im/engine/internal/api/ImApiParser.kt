/*
 * Turns parts of the server's JSON answers into the engine's models: messages, dialogs, users and
 * attachments. The parsers build on one another: msg uses member and attaches, attaches uses
 * attach, and attach uses images, while objects turns any array into a list. Required keys are
 * read with get methods, which throw JSONException when the key is missing. Optional keys are read
 * with opt methods, which fall back to 0, false or an empty string.
 */
package com.vk.im.engine.internal.api

import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.im.ImModelsConverter
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.attaches.*
import com.vk.im.engine.models.content.PodcastEpisode
import com.vk.im.engine.models.dialogs.ChatSettings
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.users.User
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/** The engine's models from the server's JSON; times from seconds to ms. */
object ImApiParser {
    /**
     * Shared by every parse, so each recognized attachment gets a new localId counting up from 1,
     * even when the same attachment is parsed twice.
     */
    private val localIds = AtomicInteger()

    /**
     * A null or empty array gives an empty list; the !! runs only when the range is non-empty, so
     * the array is present then.
     */
    fun objects(array: JSONArray?): List<JSONObject> = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

    /** The answer's "profiles", with when each was last seen. */
    fun users(json: JSONObject): List<User> = objects(json.optJSONArray("profiles")).map { user ->
        ImModelsConverter.toUser(UserProfile(user)).apply { setLastSeen((user.optJSONObject("last_seen")?.optLong("time") ?: 0L) * 1000) }
    }

    /**
     * Negative ids mark groups: -15 gives GROUP 15, 15 gives USER 15, and 0 counts as a user.
     */
    fun member(id: Int) = Member(if (id < 0) MemberType.GROUP else MemberType.USER, Math.abs(id))

    /**
     * Seconds become ms, an out value of 1 marks an outgoing message, and a reply, when present,
     * becomes the single nested message.
     */
    fun msg(json: JSONObject) = MsgFromUser(json.getInt("id"), json.getInt("peer_id"), json.getLong("date") * 1000, json.optInt("out") == 1,
            member(json.getInt("from_id")), json.optString("text"), attaches(json.optJSONArray("attachments")),
            listOfNotNull(json.optJSONObject("reply_message")?.let {
                NestedMsg(it.getInt("id"), it.getLong("date") * 1000, member(it.getInt("from_id")), it.optString("text"), attaches(it.optJSONArray("attachments")))
            }))

    /** A conversation item: {"conversation": {"peer", "unread_count", "last_message_id", "is_request", "chat_settings"}}. */
    fun dialog(json: JSONObject): Dialog {
        val conversation = json.getJSONObject("conversation")
        // With no chat_settings the dialog is a user dialog with null settings; when the settings
        // are present, title and members are required.
        val chat = conversation.optJSONObject("chat_settings")
        return Dialog(conversation.getJSONObject("peer").getInt("id"), conversation.optInt("unread_count"), conversation.optInt("last_message_id"),
                chat?.let { settings ->
                    val members = settings.getJSONArray("members")
                    ChatSettings(settings.getString("title"), IntArray(members.length()) { members.getInt(it) }, settings.optBoolean("is_channel"))
                }, conversation.optBoolean("is_request"))
    }

    fun attaches(array: JSONArray?): List<Attach> = objects(array).mapNotNull { attach(it) }

    /** One attachment {"type": t, t: {...}}; a type the messenger does not show gives null. */
    fun attach(json: JSONObject): Attach? {
        // The type names the key of the nested object, so an object without that key throws.
        val type = json.getString("type")
        val o = json.getJSONObject(type)
        val id = o.optInt("id")
        val owner = o.optInt("owner_id")
        // Each recognized type builds its model. Waveform values are cut to bytes, and doc
        // previews and video and link pictures come from nested objects. A podcast's title is null
        // when missing. An unknown type returns null before any localId is taken.
        val attach = when (type) {
            "photo" -> AttachImage(id, owner, images(o), o.optLong("date") * 1000)
            "doc" -> AttachDoc(id, owner, o.getString("title"), o.optString("ext"), o.optInt("size"), o.optLong("date") * 1000, o.optString("url"),
                    images(o.optJSONObject("preview")))
            "audio" -> AttachAudio(id, owner, o.optString("artist"), o.optString("title"), o.optInt("duration"), o.optString("url"))
            "audio_message" -> o.getJSONArray("waveform").let { wave ->
                AttachAudioMsg(id, owner, o.optInt("duration"), ByteArray(wave.length()) { wave.getInt(it).toByte() }, o.getString("link_mp3"))
            }
            "sticker" -> AttachSticker(id, images(o))
            "video" -> AttachVideo(id, owner, o.optString("title"), o.optInt("duration"), images(o.optJSONObject("photo")), null)
            "link" -> AttachLink(o.getString("url"), o.optString("title"), o.optString("caption"), o.optJSONObject("button")?.optString("title").orEmpty(),
                    images(o.optJSONObject("photo")), null, o.optJSONObject("amp")?.let { AttachLinkAmp(it.getString("url"), it.optString("raw_url")) })
            "gift" -> AttachGiftSimple(id, images(o))
            "graffiti" -> AttachGraffiti(id, images(o), null)
            "audio_playlist" -> AttachPlaylist(id, owner, o.getString("title"), o.optBoolean("is_album"), images(o.optJSONObject("photo")))
            "podcast" -> AttachPodcastEpisode(PodcastEpisode(id, owner, o.optString("artist"), o.optString("title", null),
                    o.optJSONArray("cover")?.let { com.vk.dto.common.Image(it) }))
            else -> return null
        }
        return attach.apply { localId = localIds.incrementAndGet() }
    }

    /** The picture of an object: its "sizes" (or "images"), or its one "url" (or "image"). */
    fun images(json: JSONObject?): ImageList {
        // An array under sizes, or else under images, wins over a single url.
        val sizes = json?.optJSONArray("sizes") ?: json?.optJSONArray("images")
        // With a null fallback these give null for a missing key, so image is tried only when url
        // is absent.
        val url = json?.optString("url", null) ?: json?.optString("image", null)
        return when {
            sizes != null -> ImageList(objects(sizes).map { Image(it.optInt("width"), it.optInt("height"), it.getString("url")) })
            // A single url becomes a one-image list with the object's width and height, each 0
            // when absent; no picture at all gives an empty list.
            url != null -> ImageList(Image(json!!.optInt("width"), json.optInt("height"), url))
            else -> ImageList()
        }
    }
}
