package com.vk.dto.music

import com.vk.core.serialize.JSONSerialize
import com.vk.core.serialize.Serializer
import com.dalsaza.lite.data.JsonObjBuilder
import com.dalsaza.lite.data.JsonParser
import org.json.JSONObject

/**
 * Небольшой набор параметров для отображения плейлиста в заданном виде. Т.е. по сути флаг "compact" view.
 *
 * @param compact отображение плейлиста в полном (false) или компактном (true) виде
 */
class PlaylistMeta(val compact: Boolean = false) : Serializer.StreamParcelableAdapter(), JSONSerialize {

    /**
     * Reads exactly one boolean, so it must stay in step with writeToStream.
     */
    private constructor(s: Serializer) : this(s.readBoolean())
    /**
     * Only the exact string "compact" gives true. getString throws JSONException when "view" is
     * absent.
     */
    constructor(json: JSONObject) : this(json.getString("view") == "compact")

    override fun writeToStream(s: Serializer) {
        s.writeBoolean(compact)
    }

    override fun toJSONObject(): JSONObject {
        return JsonObjBuilder.build {
            // Non-compact writes null instead of a second view name. The JSON constructor reads
            // any non-"compact" value as false.
            "view".putAny(if (compact) "compact" else null)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PlaylistMeta
                && this.compact == other.compact
    }

    /**
     * Hashes only compact, which is the one field equals compares.
     */
    override fun hashCode() = if (compact) 1 else 0

    override fun toString() = "PlaylistMeta(isCompat=$compact)"

    companion object {
        @JvmField
        val PARSER: JsonParser<PlaylistMeta> = object : JsonParser<PlaylistMeta> {
            override fun parse(json: JSONObject) = PlaylistMeta(json)
        }

        @JvmField
        val CREATOR: Serializer.Creator<PlaylistMeta> = object : Serializer.Creator<PlaylistMeta>() {
            override fun newArray(size: Int): Array<PlaylistMeta?> = arrayOfNulls(size)
            override fun createFromStream(s: Serializer): PlaylistMeta = PlaylistMeta(s)
        }
    }
}
